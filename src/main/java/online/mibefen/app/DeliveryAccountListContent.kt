package online.mibefen.app

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// Captured values of a list-content lambda; invoke forwards them together with the LazyListScope.
class DeliveryAccountListContent(
    @JvmField val state: MutableState<*>,
    @JvmField val state1: MutableState<*>,
    @JvmField val state2: MutableState<*>,
    @JvmField val state3: MutableState<*>,
    @JvmField val client: ApiClient,
    @JvmField val onDone: () -> Unit,
    @JvmField val state4: MutableState<*>,
    @JvmField val state5: MutableState<*>,
    @JvmField val newPassword: MutableState<*>
) : Function1<Any?, Any?> {

    /**
     * DeliveryArea calls this inside PartnerList, so obj is that list's LazyListScope. The result
     * is whatever accountListContent returns.
     */
    override fun invoke(obj: Any?): Any? {
        // Order must match accountListContent's parameters. Of the six MutableState values, only
        // newPassword has a distinct name. A null or wrong-typed argument makes the cast throw.
        return accountListContent(state, state1, state2, state3, client, onDone, state4, state5, newPassword,
            obj as LazyListScope)
    }
}
