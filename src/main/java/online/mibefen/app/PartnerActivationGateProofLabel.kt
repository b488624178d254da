/*
 * Renders a camera icon and a label inside a row. The label shows an attach prompt starred as
 * required while proof is null, and an attached message once it holds a URI.
 */
package online.mibefen.app

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PartnerActivationGateProofLabel(
    private val proof: MutableState<Uri?>,
) : @Composable (RowScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: RowScope, index: Int) {
        // The content description is null because the text beside the icon carries the meaning.
        // The leading spaces in both labels separate that text from the icon.
        Icon(Icons.Default.PhotoCamera, null)
        Text(if (proof.readProof() == null) " Adjuntar comprobante *" else " Comprobante adjunto")
    }
}
