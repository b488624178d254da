/*
 * Builds the submit row of the verification list and runs the whole send. A click marks the upload
 * as running, collects the ID-card, selfie and optional store-photo URIs, and hands them to
 * uploadVendorMedia. On success, its URL map feeds a POST to the vendor verification endpoint,
 * whose response clears the uploading flag, sets the message and, on a 2xx, calls onChanged. The
 * button text comes from VendorSubmitButtonLabel reading the same uploading state.
 */
package online.mibefen.app

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject

internal class VendorSubmitItem(
    private val api: ApiClient,
    private val onChanged: Function0<Unit>,
    private val uploadingState: MutableState<Boolean>,
    private val idCardState: MutableState<Uri?>,
    private val selfieState: MutableState<Uri?>,
    private val messageState: MutableState<String>,
    private val localPhotoState: MutableState<Uri?>
) : @Composable (LazyItemScope) -> Unit {
    private fun postVerification(
        api: ApiClient,
        onChanged: Function0<Unit>,
        uploadingState: MutableState<Boolean>,
        messageState: MutableState<String>,
        urls: Map<String, String>
    ) {
        // store_photos is always an array: with no local URL it is sent empty, otherwise it holds
        // that one URL.
        val local = JSONArray()
        val localUrl = urls["local"]
        if (localUrl != null) {
            local.put(localUrl)
        }
        api.request(
            "POST",
            "/api/vendor/verification",
            JSONObject()
                .put("id_card_image", urls["id"])
                .put("selfie_with_id_image", urls["selfie"])
                .put("store_photos", local),
            true
        ) { code, body, error ->
            handleResponse(onChanged, uploadingState, messageState, code, body, error)
        }
    }
    private fun handleResponse(
        onChanged: Function0<Unit>,
        uploadingState: MutableState<Boolean>,
        messageState: MutableState<String>,
        code: Int,
        @Suppress("UNUSED_PARAMETER") body: JSONObject?,
        error: String?
    ) {
        // Cleared before branching so the button re-enables on both success and failure.
        setUploading(uploadingState, false)
        if (code in 200..299) {
            setMessage(messageState, "Documentos enviados para revisión")
            onChanged()
        } else {
            // Falls back to a fixed message when the client gives no error text; that text starts
            // with No, so it shows in the error color.
            setMessage(messageState, error ?: "No se pudo enviar")
        }
    }
    private fun submitDocuments(
        api: ApiClient,
        onChanged: Function0<Unit>,
        uploadingState: MutableState<Boolean>,
        idCardState: MutableState<Uri?>,
        selfieState: MutableState<Uri?>,
        messageState: MutableState<String>,
        localPhotoState: MutableState<Uri?>
    ) {
        setUploading(uploadingState, true)
        setMessage(messageState, "Subiendo documentos…")
        // Each entry is key, URI and purpose. listOfNotNull drops missing photos, so with only the
        // ID card and selfie the list has two entries and the map later has no local key.
        val files = listOfNotNull(
            idCardUri(idCardState)?.let { Triple("id", it, "verification") },
            selfieUri(selfieState)?.let { Triple("selfie", it, "verification") },
            localPhotoUri(localPhotoState)?.let { Triple("local", it, "verification") }
        )
        uploadVendorMedia(api, files, { urls ->
            postVerification(api, onChanged, uploadingState, messageState, urls)
        }, { message -> setUploading(uploadingState, false); setMessage(messageState, message) })
    }
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The store photo is not required; a running upload or a missing ID card or selfie
        // disables the button, which also blocks a second submit.
        val enabled = !uploading(uploadingState) && idCardUri(idCardState) != null && selfieUri(selfieState) != null
        val buttonModifier = Modifier.fillMaxWidth().height(54.dp)
        val colors = ButtonDefaults.buttonColors(containerColor = Green)
        val client = api
        val changedCallback = onChanged
        val uploadingHolder = uploadingState
        val idCardHolder = idCardState
        val selfieHolder = selfieState
        val messageHolder = messageState
        val localPhotoHolder = localPhotoState
        // The click lambda is kept across recompositions and rebuilt only when the client or
        // callback identity changes.
        val onClick = remember(client, changedCallback) {
            val onSubmit = {
                submitDocuments(client, changedCallback, uploadingHolder, idCardHolder, selfieHolder, messageHolder, localPhotoHolder)
                Unit
            }
            onSubmit
        }
        Button(
            onClick = onClick,
            modifier = buttonModifier,
            enabled = enabled,
            colors = colors,
            content = { VendorSubmitButtonLabel(uploadingState)(this) }
        )
        if (message(messageState).isNotBlank()) {
            Text(
                text = message(messageState),
                modifier = Modifier.padding(top = 8.dp),
                color = run {
                    // The message prefix picks the color: "No se pudo enviar" shows in the error
                    // color, while "Documentos enviados para revisión" and "Subiendo documentos…"
                    // show green.
                    val messageColor: Color = if (message(messageState).startsWith("No") || message(messageState).startsWith("Error")) {
                        MaterialTheme.colorScheme.error
                    } else {
                        Green
                    }
                    messageColor
                }
            )
        }
    }
}
