package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Etiqueta del botón de subida del QR: ícono y texto que cambia según exista o no un QR. */
class VendorStoreQrButtonLabel(private val qrPreview: Comparable<*>?) {
    @Composable
    fun RowScope.Content() {
        Icon(Icons.Default.QrCode2, contentDescription = null)
        // The leading space separates the text from the icon. qrPreview is only checked against
        // null, so any non-null value shows "Cambiar".
        Text(if (qrPreview == null) " Subir QR Binance" else " Cambiar QR Binance")
    }
}
