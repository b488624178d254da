package online.mibefen.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

// Captured values of a result callback; invoke forwards them together with the received list.
class StorePhotosPickResult(
    @JvmField val item: JSONObject,
    @JvmField val client: ApiClient,
    @JvmField val state: MutableState<*>,
    @JvmField val state1: MutableState<*>,
    @JvmField val onDone: () -> Unit,
    @JvmField val galleryRevision: MutableIntState
) : Function1<Any?, Any?> {

    /**
     * An empty list still passes the cast and reaches onListResult. Only null or a value that is
     * not a List fails here.
     */
    override fun invoke(obj: Any?): Any? {
        // The received value must be a non-null List, or the cast throws before onListResult runs.
        // galleryRevision is passed along unchanged.
        return onListResult(item, client, state, state1, onDone, galleryRevision, obj as List<*>)
    }
}
