/*
 * Renders two editable store form sections, one for public info and one for payment methods. Every
 * field reads from and writes straight to MutableState holders passed in by the caller, so the
 * caller owns the values and any composable reading them recomposes on each edit. Neither class
 * keeps state of its own. The payment section shows a method's fields only while that method's
 * switch is on. Its Binance QR preview prefers a newly chosen image Uri over the value stored in
 * the JSON.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import org.json.JSONObject

/** Columna con los campos de información pública de la tienda y el selector de ubicación. */
class VendorStoreCardContent(
    private val name: MutableState<String>,
    private val slug: MutableState<String>,
    private val description: MutableState<String>,
    private val address: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
) {
    /**
     * Declared as a member extension on ColumnScope, so it can only be called where both this
     * instance and a ColumnScope are receivers, as in with(instance) { Content() } inside a Card.
     * The scope itself is not used, and the fields sit in their own padded Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(Modifier.padding(15.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Información pública", fontWeight = FontWeight.Bold)
            OutlinedTextField(name.value, { name.value = it }, label = { Text("Nombre comercial") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(slug.value, { slug.value = it }, label = { Text("Slug del link") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(description.value, { description.value = it }, label = { Text("Descripción") }, modifier = Modifier.fillMaxWidth(), minLines = 3)
            OutlinedTextField(address.value, { address.value = it }, label = { Text("Dirección") }, modifier = Modifier.fillMaxWidth())
            // The coordinates are kept as text, so a blank or non-numeric string such as "" or
            // "abc" reaches the picker as null. A picked point is written back through
            // Double.toString, so 10.5 and -66.9 become "10.5" and "-66.9", and both fields change
            // together in one callback.
            LocationPointPicker(latitude.value.toDoubleOrNull(), longitude.value.toDoubleOrNull()) { lat, lng -> latitude.value = lat.toString(); longitude.value = lng.toString() }
        }
    }
}

/**
 * Implements the composable function type (ColumnScope) -> Unit, so an instance is called like a
 * function, as in VendorStorePaymentCardContent(...)(scope), and the scope argument is ignored.
 * binance is a plain JSONObject read only for its stored QR, so changing it alone does not trigger
 * recomposition, unlike the MutableState fields.
 */
internal class VendorStorePaymentCardContent(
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
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier
                .padding(15.dp),
        ) {
            Text(text = "Métodos de pago", fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Switch(
                    checked = mobileEnabled.value,
                    onCheckedChange = { mobileEnabled.value = it },
                )
                Text(text = " Pago móvil")
            }
            // Turning any of the three switches off only hides its fields; the values in the
            // matching MutableState holders are left as they were.
            if (mobileEnabled.value) {
                OutlinedTextField(
                    value = mobileBank.value,
                    onValueChange = { mobileBank.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Banco") },
                )
                OutlinedTextField(
                    value = mobilePhone.value,
                    onValueChange = { mobilePhone.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Teléfono") },
                )
                OutlinedTextField(
                    value = mobileId.value,
                    onValueChange = { mobileId.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Cédula / RIF") },
                )
                OutlinedTextField(
                    value = mobileName.value,
                    onValueChange = { mobileName.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nombre") },
                )
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Switch(
                    checked = transferEnabled.value,
                    onCheckedChange = { transferEnabled.value = it },
                )
                Text(text = " Transferencia")
            }
            if (transferEnabled.value) {
                OutlinedTextField(
                    value = transferBank.value,
                    onValueChange = { transferBank.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Banco") },
                )
                OutlinedTextField(
                    value = account.value,
                    onValueChange = { account.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Cuenta") },
                )
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Switch(
                    checked = binanceEnabled.value,
                    onCheckedChange = { binanceEnabled.value = it },
                )
                Text(text = " Binance")
            }
            if (binanceEnabled.value) {
                OutlinedTextField(
                    value = binanceEmail.value,
                    onValueChange = { binanceEmail.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Email Binance") },
                )
                // A newly picked QR image takes precedence over the stored one
                val qrPreview = binanceQr.value ?: binance.optString("qr_image").takeIf { it.isNotBlank() }
                // qrPreview is a Uri when a new image was picked and a non-blank String when only
                // the stored "qr_image" exists. A missing or blank stored value gives null and no
                // image. Only the String case goes through absoluteUrl; the Uri is handed to the
                // image loader as is.
                if (qrPreview != null) {
                    AsyncImage(
                        model = when (qrPreview) {
                            is Uri -> qrPreview
                            else -> absoluteUrl(qrPreview.toString())
                        },
                        contentDescription = "QR Binance",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(220.dp)
                            .padding(vertical = 8.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
                OutlinedButton(
                    onClick = { pickBinanceQr.launch("image/*") },
                    modifier = Modifier.fillMaxWidth(),
                    content = {
                        Text(
                            when {
                                // Label trace: a picked Uri gives "Seleccionado", a stored
                                // non-blank "qr_image" with no pick gives "Actualizar QR", and
                                // neither gives "Subir QR Binance".
                                qrPreview is Uri -> "Seleccionado"
                                qrPreview != null -> "Actualizar QR"
                                else -> "Subir QR Binance"
                            },
                        )
                    },
                )
            }
        }
    }
}
