/*
 * Renders the selfie row, which asks for a photo of the vendor holding the ID card and is marked
 * once a selfie URI is held. A tap creates a new capture URI tagged "selfie", stores it as
 * pending, then launches the camera with it. selfieState is only read here.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class VendorSelfieUploadItem(
    private val context: Context,
    private val takeSelfie: ManagedActivityResultLauncher<Uri, Boolean>,
    private val selfieState: MutableState<Uri?>,
    private val pendingSelfieState: MutableState<Uri?>
) : @Composable (LazyItemScope) -> Unit {
    private fun captureSelfie(
        context: Context,
        takeSelfie: ManagedActivityResultLauncher<Uri, Boolean>,
        pendingSelfieState: MutableState<Uri?>
    ) {
        val uri = createVerificationCaptureUri(context, "selfie")
        // Keep the target file until the camera returns its result
        setPendingSelfie(pendingSelfieState, uri)
        takeSelfie.launch(uri)
    }
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val captureContext = context
        val launcher = takeSelfie
        val pendingState = pendingSelfieState
        UploadDocButton(
            "Tomar selfie sosteniendo la cédula",
            selfieUri(selfieState) != null,
            { captureSelfie(captureContext, launcher, pendingState) }
        )
    }
}
