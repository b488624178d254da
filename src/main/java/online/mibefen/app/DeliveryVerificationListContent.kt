/*
 * Keeps the values a lazy-list content lambda captured so the lambda can be handed on as a
 * one-argument function. Each invoke passes every field, in declaration order, plus the
 * LazyListScope it receives, to mediaListContent and returns that result unchanged.
 */
package online.mibefen.app

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import org.json.JSONObject

// Captured values of a list-content lambda; invoke forwards them together with the LazyListScope.
class DeliveryVerificationListContent(
    @JvmField val item: JSONObject,
    @JvmField val context: Context,
    @JvmField val launcher: ManagedActivityResultLauncher<*, *>,
    @JvmField val state: MutableState<*>,
    @JvmField val state1: MutableState<*>,
    @JvmField val launcher1: ManagedActivityResultLauncher<*, *>,
    @JvmField val state2: MutableState<*>,
    @JvmField val state3: MutableState<*>,
    @JvmField val launcher2: ManagedActivityResultLauncher<*, *>,
    @JvmField val state4: MutableState<*>,
    @JvmField val state5: MutableState<*>,
    @JvmField val launcher3: ManagedActivityResultLauncher<*, *>,
    @JvmField val state6: MutableState<*>,
    @JvmField val state7: MutableState<*>,
    @JvmField val client: ApiClient,
    @JvmField val onDone: () -> Unit,
    @JvmField val state8: MutableState<*>,
    @JvmField val state9: MutableState<*>
) : Function1<Any?, Any?> {

    /**
     * The parameter is typed Any? to fit Function1<Any?, Any?>, so a wrong argument is caught only
     * at run time.
     */
    override fun invoke(obj: Any?): Any? {
        // All ten MutableState values share one type, so a misordered argument still compiles. A
        // null or non-LazyListScope argument throws at the cast.
        return mediaListContent(item, context, launcher, state, state1, launcher1, state2, state3, launcher2,
            state4, state5, launcher3, state6, state7, client, onDone, state8, state9, obj as LazyListScope)
    }
}
