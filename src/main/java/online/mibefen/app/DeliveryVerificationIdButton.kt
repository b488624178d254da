/*
 * Builds the identity-card capture button: a click makes a new capture URI, saves it as pending in
 * shared state and launches it with that URI, while idCard only feeds the button's second argument
 * through whether it is null.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class DeliveryVerificationIdButton(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val idCardState: MutableState<Uri?>,
    private val pendingIdState: MutableState<Uri?>,
) {
    @Composable
    operator fun invoke() {
        val idCard by idCardState
        var pendingId by pendingIdState
        UploadDocButton("Tomar foto de la cédula", idCard != null) {
            val uri = createVerificationCaptureUri(context, "cedula")
            // Set before launching because the launcher's result is only a Boolean and does not
            // carry the URI.
            pendingId = uri
            launcher.launch(uri)
        }
    }
}
