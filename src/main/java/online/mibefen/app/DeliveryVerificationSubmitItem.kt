/*
 * Renders the submit button and status line for delivery verification. On tap it checks that the
 * four document URIs (ID card, license, vehicle, selfie) are all set, then sets uploading and
 * passes them to uploadDeliveryDocuments. That call's callbacks clear uploading and write the
 * status into progress, which drives the text below the button. onChanged runs only from the
 * success callback.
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

internal class DeliveryVerificationSubmitItem(
    private val api: ApiClient,
    private val onChanged: () -> Unit,
    private val uploading: MutableState<Boolean>,
    private val idCard: MutableState<Uri?>,
    private val license: MutableState<Uri?>,
    private val vehicle: MutableState<Uri?>,
    private val selfie: MutableState<Uri?>,
    private val progress: MutableState<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, composerIndex: Int) {
        Button(
            onClick = remember(api, onChanged) {
                clickSubmit@{
                    val selected = listOf(
                        idCard.readIdCard(),
                        license.readLicense(),
                        vehicle.readVehicle(),
                        selfie.readSelfie(),
                    )
                    // If even one document is missing, the click only writes a prompt. Upload is
                    // not started and uploading stays false.
                    if (selected.any { it == null }) {
                        progress.writeProgress("Selecciona los cuatro documentos")
                        return@clickSubmit
                    }
                    // This is set before the upload call. That disables the button (enabled is the
                    // inverse of uploading) and switches its label, so a second submit cannot
                    // start until a callback resets it.
                    uploading.writeUploading(true)
                    uploadDeliveryDocuments(
                        api = api,
                        documents = selected.filterNotNull(),
                        onProgress = { progress.writeProgress(it) },
                        onUploaded = {
                            uploading.writeUploading(false)
                            progress.writeProgress("Documentos enviados para revisión")
                            onChanged()
                        },
                        onError = {
                            uploading.writeUploading(false)
                            progress.writeProgress(it)
                        },
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            enabled = !uploading.readUploading(),
            colors = ButtonDefaults.buttonColors(containerColor = Green),
        ) {
            Text(if (uploading.readUploading()) "Subiendo…" else "Enviar documentos")
        }
        // The status line is shown only when progress holds non-blank text.
        if (progress.readProgress().isNotBlank()) {
            Text(
                progress.readProgress(),
                modifier = Modifier.padding(top = 8.dp),
                color = if (progress.readProgress().startsWith("Error")) {
                    MaterialTheme.colorScheme.error
                } else {
                    Green
                },
            )
        }
    }
}
