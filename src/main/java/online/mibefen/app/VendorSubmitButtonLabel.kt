/*
 * Picks the submit button's text from the uploading flag, showing a progress label while an upload
 * runs and the send label otherwise.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class VendorSubmitButtonLabel(
    private val uploadingState: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(
            text = if (uploading(uploadingState)) "Subiendo…" else "Enviar documentos"
        )
    }
}
