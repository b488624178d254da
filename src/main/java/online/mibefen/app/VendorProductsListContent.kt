package online.mibefen.app

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import org.json.JSONObject

// Captured values of a list-content lambda; invoke forwards them together with the LazyListScope.
class VendorProductsListContent(
    @JvmField val item: JSONObject,
    @JvmField val details: JSONObject,
    @JvmField val items: List<*>,
    @JvmField val catalog: JSONObject,
    @JvmField val client: ApiClient,
    @JvmField val onDone: () -> Unit,
    @JvmField val state: MutableState<*>,
    @JvmField val state1: MutableState<*>,
    @JvmField val context: Context
) : Function1<Any?, Any?> {

    /**
     * state and state1 share a type as well, so they can also be swapped without an error.
     * Whatever productsListContent returns is passed back unchanged.
     */
    override fun invoke(obj: Any?): Any? {
        // item, details and catalog are all JSONObject, so their order is not type-checked
        // against productsListContent. A null or non-LazyListScope argument makes the cast throw.
        return productsListContent(item, details, items, catalog, client, onDone, state, state1, context,
            obj as LazyListScope)
    }
}
