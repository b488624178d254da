/*
 * Keeps the values a lazy-list content lambda captured so it can be passed on as a one-argument
 * function. Each invoke passes them, in declaration order, with the received LazyListScope to
 * textMediaListContent and returns its result.
 */
package online.mibefen.app

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Captured values of a list-content lambda; invoke forwards them together with the LazyListScope.
class VendorVerificationListContent(
    @JvmField val text: String,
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
    @JvmField val client: ApiClient,
    @JvmField val onDone: () -> Unit,
    @JvmField val state6: MutableState<*>,
    @JvmField val state7: MutableState<*>
) : Function1<Any?, Any?> {

    /**
     * The parameter is typed Any? only to fit Function1<Any?, Any?>.
     */
    override fun invoke(obj: Any?): Any? {
        // The eight MutableState values share one type, so a misordered argument still compiles. A
        // null or non-LazyListScope argument makes the cast throw.
        return textMediaListContent(text, context, launcher, state, state1, launcher1, state2, state3, launcher2,
            state4, state5, client, onDone, state6, state7, obj as LazyListScope)
    }
}
