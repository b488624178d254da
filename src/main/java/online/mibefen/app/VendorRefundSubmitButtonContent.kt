/*
 * Label for the refund confirmation button, switching to a progress text while sending is true.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable fun RowScope.VendorRefundSubmitButtonContent(sending: Boolean) { Text(if (sending) "Confirmando…" else "Confirmar reembolso al cliente") }
