/*
 * Label for the refund screenshot button: a camera icon with text that asks for the required
 * upload while proof is null and offers to change it once one is attached.
 */
package online.mibefen.app

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable fun RowScope.VendorRefundProofButtonContent(proof: Uri?) { Icon(Icons.Default.PhotoCamera, null); Text(if (proof == null) " Subir captura del reembolso *" else " Captura adjunta · Cambiar") }
