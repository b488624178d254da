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
 * List item with the button that captures the selfie holding the ID card, one of the two required
 * photos.
 */
private class VendorSelfieUploadItem(
    private val context: Context,
    private val takeSelfie: ManagedActivityResultLauncher<Uri, Boolean>,
    private val selfieState: MutableState<Uri?>,
    private val pendingSelfieState: MutableState<Uri?>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The pending selfie Uri must be stored before launch, since the camera result only reports
     * success and the file location is read back from this state.
     */
    private fun captureSelfie(
        context: Context,
        takeSelfie: ManagedActivityResultLauncher<Uri, Boolean>,
        pendingSelfieState: MutableState<Uri?>
    ) {
        // Tag "selfie" separates this file from the card and store captures.
        val uri = createVerificationCaptureUri(context, "selfie")
        // Keep the target file until the camera returns its result
        setPendingSelfie(pendingSelfieState, uri)
        takeSelfie.launch(uri)
    }
    @ComposableTarget("C")
    @Composable
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Unchanged inputs with a skipping composer leave the previous button in place.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                2040051186, changed, -1, "online.mibefen.app.VendorVerificationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:262)")
        }
        // Locals pin the context, launcher and pending state captured by the click lambda.
        val captureContext = context
        val launcher = takeSelfie
        val pendingState = pendingSelfieState
        UploadDocButton(
            "Tomar selfie sosteniendo la cédula",
            selfieUri(selfieState) != null,
            { captureSelfie(captureContext, launcher, pendingState) },
            composer = composer,
            changed = 6
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
