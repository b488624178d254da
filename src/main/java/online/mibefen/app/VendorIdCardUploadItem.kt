/*
 * Renders one list row offering an ID-card photo capture and marking whether one is held. A tap
 * creates a new capture URI, records it as pending and launches the camera with it. idCardState is
 * only read here, so the launcher's result handler decides what lands in it.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class VendorIdCardUploadItem(
    private val context: Context,
    private val takeId: ManagedActivityResultLauncher<Uri, Boolean>,
    private val idCardState: MutableState<Uri?>,
    private val pendingIdState: MutableState<Uri?>
) : @Composable (LazyItemScope) -> Unit {
    private fun captureId(
        context: Context,
        takeId: ManagedActivityResultLauncher<Uri, Boolean>,
        pendingIdState: MutableState<Uri?>
    ) {
        val uri = createVerificationCaptureUri(context, "cedula")
        // Keep the target file until the camera returns its result
        setPendingId(pendingIdState, uri)
        takeId.launch(uri)
    }
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val captureContext = context
        val launcher = takeId
        val pendingState = pendingIdState
        UploadDocButton(
            "Tomar foto de la cédula",
            idCardUri(idCardState) != null,
            { captureId(captureContext, launcher, pendingState) }
        )
    }
}
