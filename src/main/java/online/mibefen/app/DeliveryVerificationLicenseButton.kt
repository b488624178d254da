/*
 * Mirrors the ID button for the licence: a click makes a capture URI tagged "licencia", stores it
 * as pending and launches it, while the saved license URI is only checked for null.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class DeliveryVerificationLicenseButton(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val licenseState: MutableState<Uri?>,
    private val pendingLicenseState: MutableState<Uri?>,
) {
    @Composable
    operator fun invoke() {
        val license by licenseState
        var pendingLicense by pendingLicenseState
        UploadDocButton("Tomar foto de la licencia", license != null) {
            val uri = createVerificationCaptureUri(context, "licencia")
            // Must be set before launch, since the Boolean result alone cannot say which URI was
            // written.
            pendingLicense = uri
            launcher.launch(uri)
        }
    }
}
