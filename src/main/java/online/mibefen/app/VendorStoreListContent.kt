/*
 * Bundles the values captured by a lazy-list content lambda so it can be passed on as a
 * one-argument function. The fields are set at construction and never reassigned here. Each invoke
 * call passes all of them, in declaration order and followed by the LazyListScope it receives, to
 * formListContent, and returns that call's result. The MutableState and MutableIntState fields are
 * shared references, so any writes through them are visible to every other holder of the same
 * objects.
 */
package online.mibefen.app

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

// Captured values of a list-content lambda; invoke forwards them together with the LazyListScope.
class VendorStoreListContent(
    @JvmField val store: JSONObject,
    @JvmField val galleryRevision: MutableIntState,
    @JvmField val launcher: ManagedActivityResultLauncher<*, *>,
    @JvmField val client: ApiClient,
    @JvmField val onDone: () -> Unit,
    @JvmField val state1: MutableState<*>,
    @JvmField val state2: MutableState<*>,
    @JvmField val launcher1: ManagedActivityResultLauncher<*, *>,
    @JvmField val launcher2: ManagedActivityResultLauncher<*, *>,
    @JvmField val state3: MutableState<*>,
    @JvmField val state4: MutableState<*>,
    @JvmField val state5: MutableState<*>,
    @JvmField val state6: MutableState<*>,
    @JvmField val state7: MutableState<*>,
    @JvmField val state8: MutableState<*>,
    @JvmField val state9: MutableState<*>,
    @JvmField val state10: MutableState<*>,
    @JvmField val state11: MutableState<*>,
    @JvmField val state12: MutableState<*>,
    @JvmField val state13: MutableState<*>,
    @JvmField val state14: MutableState<*>,
    @JvmField val state15: MutableState<*>,
    @JvmField val state16: MutableState<*>,
    @JvmField val state17: MutableState<*>,
    @JvmField val binance: JSONObject,
    @JvmField val launcher3: ManagedActivityResultLauncher<*, *>,
    @JvmField val state18: MutableState<*>,
    @JvmField val state19: MutableState<*>,
    @JvmField val state20: MutableState<*>,
    @JvmField val state21: MutableState<*>,
    @JvmField val state22: MutableState<*>
) : Function1<Any?, Any?> {

    /**
     * Called with the LazyListScope of the list being built. It is typed Any? only to fit
     * Function1<Any?, Any?>.
     */
    override fun invoke(obj: Any?): Any? {
        // There are twenty-two same-typed MutableState values and two JSONObject fields, store and
        // binance, so a misordered argument still compiles. Keep this list in step with
        // formListContent's parameters. A null or wrong-typed argument throws at the cast.
        return formListContent(store, galleryRevision, launcher, client, onDone, state1, state2, launcher1, launcher2,
            state3, state4, state5, state6, state7, state8, state9, state10, state11, state12, state13, state14,
            state15, state16, state17, binance, launcher3, state18, state19, state20, state21, state22,
            obj as LazyListScope)
    }
}
