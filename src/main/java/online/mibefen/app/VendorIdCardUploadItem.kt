package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function3

/**
 * List item with the button that captures the ID card photo into a file the camera app writes.
 */
private class VendorIdCardUploadItem(
    private val context: Context,
    private val takeId: ManagedActivityResultLauncher<Uri, Boolean>,
    private val idCardState: MutableState<Uri?>,
    private val pendingIdState: MutableState<Uri?>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * Creates the capture target, records it as pending, then opens the camera; the order matters
     * because the result callback reads the pending value.
     */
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
    @ComposableTarget("C")
    @Composable
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skips recomposition when the item is unchanged and the composer allows skipping.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                567772593, changed, -1, "online.mibefen.app.VendorVerificationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:261)")
        }
        // Copies the fields into locals so the click lambda captures these values rather than this
        // object.
        val captureContext = context
        val launcher = takeId
        val pendingState = pendingIdState
        UploadDocButton(
            "Tomar foto de la cédula",
            idCardUri(idCardState) != null,
            { captureId(captureContext, launcher, pendingState) },
            composer = composer,
            changed = 6
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
