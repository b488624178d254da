package online.mibefen.app

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import org.json.JSONObject

// Captured values of a list-content lambda; invoke forwards them together with the LazyListScope.
class DeliverySummaryListContent(
    @JvmField val active: List<*>,
    @JvmField val data: JSONObject,
    @JvmField val approved: Boolean,
    @JvmField val client: ApiClient,
    @JvmField val onDone: () -> Unit,
    @JvmField val onGps: () -> Unit,
    @JvmField val history: List<*>,
    @JvmField val availableEarnings: Double,
    @JvmField val context: Context
) : Function1<Any?, Any?> {

    /**
     * DeliveryArea builds this on every recomposition from fresh lists, with onGps as a no-op.
     * Invoking it adds the profile card and the stats row.
     */
    override fun invoke(obj: Any?): Any? {
        // active and history are both List<*>, so swapping them still compiles. approved and
        // availableEarnings are passed unchanged. A null or non-LazyListScope argument throws at
        // the cast.
        return summaryListContent(active, data, approved, client, onDone, onGps, history, availableEarnings, context,
            obj as LazyListScope)
    }
}
