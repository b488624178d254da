/*
 * Wraps the payment-methods form in a white card with 22 dp rounded corners for use as a lazy-list
 * item. It only forwards its thirteen constructor values to VendorStorePaymentCardContent and
 * invokes that object. All edits therefore land in the caller's MutableState holders, and the QR
 * picker launcher is the caller's own.
 */
package online.mibefen.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/** Tarjeta blanca con los métodos de pago (pago móvil, transferencia y Binance) usada como `item {}` de la lista de la tienda. */
class VendorStorePaymentItem(
    private val mobileBank: MutableState<String>,
    private val mobilePhone: MutableState<String>,
    private val mobileId: MutableState<String>,
    private val mobileName: MutableState<String>,
    private val transferBank: MutableState<String>,
    private val account: MutableState<String>,
    private val binanceEmail: MutableState<String>,
    private val binance: JSONObject,
    private val pickBinanceQr: ManagedActivityResultLauncher<String, Uri?>,
    private val mobileEnabled: MutableState<Boolean>,
    private val transferEnabled: MutableState<Boolean>,
    private val binanceEnabled: MutableState<Boolean>,
    private val binanceQr: MutableState<Uri?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Card(
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // Arguments are positional and follow the constructor's order. Seven are
            // MutableState<String> and three are MutableState<Boolean>, so swapping two of the
            // same type would still compile and bind a field to the wrong value. The trailing
            // (this) invokes the function object with the Card's ColumnScope.
            VendorStorePaymentCardContent(
                mobileBank,
                mobilePhone,
                mobileId,
                mobileName,
                transferBank,
                account,
                binanceEmail,
                binance,
                pickBinanceQr,
                mobileEnabled,
                transferEnabled,
                binanceEnabled,
                binanceQr
            )(this)
        }
    }
}
