package online.mibefen.app

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import org.json.JSONObject

// Captured values of a list-content lambda; invoke forwards them together with the LazyListScope.
class DeliverySummaryListContent(
    @JvmField val items: List<*>,
    @JvmField val data: JSONObject,
    @JvmField val flag: Boolean,
    @JvmField val client: ApiClient,
    @JvmField val onDone: () -> Unit,
    @JvmField val onAction: () -> Unit,
    @JvmField val otherItems: List<*>,
    @JvmField val value: Double,
    @JvmField val context: Context
) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        // items and otherItems are both List<*>, so swapping them still compiles. flag and value
        // are passed unchanged. A null or non-LazyListScope argument throws at the cast.
        return summaryListContent(items, data, flag, client, onDone, onAction, otherItems, value, context,
            obj as LazyListScope)
    }
}
