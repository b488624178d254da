/*
 * Renders the optional store-photo row, a capture button that is marked once a local photo URI is
 * held. A tap makes a new capture URI tagged "local", records it as pending, then launches the
 * camera with it. localPhotoState is only read here, and the launcher's result handler fills it.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class VendorLocalPhotoUploadItem(
    private val context: Context,
    private val takeLocal: ManagedActivityResultLauncher<Uri, Boolean>,
    private val localPhotoState: MutableState<Uri?>,
    private val pendingLocalState: MutableState<Uri?>
) : @Composable (LazyItemScope) -> Unit {
    private fun captureLocal(
        context: Context,
        takeLocal: ManagedActivityResultLauncher<Uri, Boolean>,
        pendingLocalState: MutableState<Uri?>
    ) {
        val uri = createVerificationCaptureUri(context, "local")
        // Keep the target file until the camera returns its result
        setPendingLocal(pendingLocalState, uri)
        // The Boolean outcome does not come back here; it goes to the callback the launcher was
        // registered with.
        takeLocal.launch(uri)
    }
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val captureContext = context
        val launcher = takeLocal
        val pendingState = pendingLocalState
        UploadDocButton(
            "Tomar foto del local (opcional)",
            localPhotoUri(localPhotoState) != null,
            { captureLocal(captureContext, launcher, pendingState) }
        )
    }
}
