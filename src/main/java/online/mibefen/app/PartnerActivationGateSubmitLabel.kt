/*
 * Renders the payment submit button's label inside a row. It shows the sending text while loading
 * is true and the send text otherwise, reading loading during each composition.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PartnerActivationGateSubmitLabel(
    private val loading: MutableState<Boolean>,
) : @Composable (RowScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: RowScope, index: Int) {
        Text(if (loading.readLoading()) "Enviando…" else "Enviar pago")
    }
}
