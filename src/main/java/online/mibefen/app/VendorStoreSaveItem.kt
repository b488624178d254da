/*
 * Renders the store-settings save button as a lazy-list item and runs a chained save. Chosen
 * images are uploaded first, their returned values are merged into a store-update request, and the
 * payment-methods request is sent only after that request returns a 2xx code. Every form field
 * lives in a MutableState holder passed in from outside, so the click reads whatever the fields
 * hold at that moment. The same holders drive the button's enabled state, its label and the status
 * text below it. The saving flag is set at the start and cleared on each failure path and after
 * the payments response.
 */
package online.mibefen.app

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

internal class VendorStoreSaveItem(private val api: ApiClient,
    private val nameDelegate: MutableState<String>,
    private val slugDelegate: MutableState<String>,
    private val descriptionDelegate: MutableState<String>,
    private val addressDelegate: MutableState<String>,
    private val latitudeDelegate: MutableState<String>,
    private val longitudeDelegate: MutableState<String>,
    private val binance: JSONObject,
    private val mobileEnabledDelegate: MutableState<Boolean>,
    private val mobileBankDelegate: MutableState<String>,
    private val mobilePhoneDelegate: MutableState<String>,
    private val mobileIdDelegate: MutableState<String>,
    private val mobileNameDelegate: MutableState<String>,
    private val transferEnabledDelegate: MutableState<Boolean>,
    private val transferBankDelegate: MutableState<String>,
    private val accountDelegate: MutableState<String>,
    private val binanceEnabledDelegate: MutableState<Boolean>,
    private val binanceEmailDelegate: MutableState<String>,
    private val onChanged: () -> Unit,
    private val savingDelegate: MutableState<Boolean>,
    private val messageDelegate: MutableState<String>,
    private val logoDelegate: MutableState<Uri?>,
    private val bannerDelegate: MutableState<Uri?>,
    private val binanceQrDelegate: MutableState<Uri?>): @Composable (LazyItemScope) -> Unit
{
    @Composable
    override fun invoke(scope: LazyItemScope)
    {
        // The remembered lambda is rebuilt only when one of these holder objects changes. Because
        // it reads each holder's value when run, edits made after composition are still picked up.
        Button(onClick = remember(api, nameDelegate, slugDelegate, descriptionDelegate, addressDelegate, latitudeDelegate, longitudeDelegate, binance, mobileEnabledDelegate, mobileBankDelegate, mobilePhoneDelegate, mobileIdDelegate, mobileNameDelegate, transferEnabledDelegate, transferBankDelegate, accountDelegate, binanceEnabledDelegate, binanceEmailDelegate, onChanged) {
                {
                    // Setting this first disables the button, since enabled requires saving to be
                    // false, so a second tap cannot start another save while requests are pending.
                    savingDelegate.value = true
                    messageDelegate.value = "Subiendo imágenes…"
                    // Upload the chosen images first, then save the store data and the payment methods
                    uploadVendorMedia(api, listOfNotNull(logoDelegate.value?.let{ Triple("logo",it,"vendor_logo") }, bannerDelegate.value?.let{ Triple("banner",it,"vendor_banner") }, binanceQrDelegate.value?.let{ Triple("binance_qr",it,"payment_qr") }), { files ->
                        val json = JSONObject().put("store_name", nameDelegate.value).put("slug", slugDelegate.value).put("description", descriptionDelegate.value).put("address", addressDelegate.value)

                        // Keys match the first element of each Triple passed to the upload. An
                        // image that was not picked or not returned leaves its field out of the
                        // request.
                        files["logo"]?.let{ json.put("logo",it) }
                        files["banner"]?.let{ json.put("banner",it) }
                        // Latitude and longitude go as numbers only when the text parses, so
                        // "10.5" is sent as 10.5 while blank text or "10,5" omits the key.
                        latitudeDelegate.value.toDoubleOrNull()?.let{ json.put("latitude",it) }
                        longitudeDelegate.value.toDoubleOrNull()?.let{ json.put("longitude",it) }
                        // Payments are saved only inside the success branch. A failed store update
                        // therefore never touches the payment methods.
                        api.request("POST", "/api/vendor/store/update", json, true, { code, body, error ->
                                if (code in 200..299) {
                                    // The Binance QR uses the newly uploaded value when there is
                                    // one, otherwise the qr_image already present in the binance
                                    // object.
                                    val payload = JSONObject().put("pago_movil", JSONObject().put("enabled", mobileEnabledDelegate.value).put("bank", mobileBankDelegate.value).put("phone", mobilePhoneDelegate.value).put("cedula", mobileIdDelegate.value).put("name", mobileNameDelegate.value)).put("transferencia", JSONObject().put("enabled", transferEnabledDelegate.value).put("bank_name", transferBankDelegate.value).put("account_number", accountDelegate.value)).put("binance", JSONObject().put("enabled", binanceEnabledDelegate.value).put("email", binanceEmailDelegate.value).put("qr_image", files["binance_qr"] ?: binance.optString("qr_image")))
                                    api.request("POST", "/api/vendor/payments/update", payload, true, { payCode, _, payError ->
                                            savingDelegate.value = false
                                            // onChanged runs only on payment success, before the
                                            // success text is set. A failure shows the server
                                            // error or a fallback text.
                                            messageDelegate.value = if (payCode in 200..299) {onChanged()
                                                "Tienda actualizada"} else payError ?: "Error al guardar pagos"
                                         })
                                } else {
                                    // Store update failed, so the saving flag is cleared here
                                    // because no payments call follows to clear it.
                                    savingDelegate.value = false
                                    messageDelegate.value = error ?: "No se pudo actualizar la tienda"
                                }
                             })
                     }, { error ->
                        savingDelegate.value = false
                        // Upload failure stops the chain before any store or payment request is
                        // sent.
                        messageDelegate.value = error
                     })
                }
            }, modifier = Modifier.fillMaxWidth().height(54.dp), enabled = !savingDelegate.value && nameDelegate.value.isNotBlank(), colors = ButtonDefaults.buttonColors(containerColor = Green))
        {
            // The label follows the same flag that disables the button.
            Text(if (savingDelegate.value) "Guardando…" else "Guardar información y pagos")
        }

        // A blank message hides this line. Nothing in this item resets the message to blank.
        if (messageDelegate.value.isNotBlank()) {
            // The gallery writes to the same message. Progress and success texts are green; every
            // failure is red.
            Text(messageDelegate.value, color = if (messageDelegate.value in setOf("Subiendo imágenes…", "Tienda actualizada", "Subiendo fotos…", "Fotos guardadas", "Eliminando foto…", "Foto eliminada")) Green else MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 7.dp))
        }
    }
}
