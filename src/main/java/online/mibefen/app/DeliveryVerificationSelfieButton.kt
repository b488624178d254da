/*
 * Renders the delivery-verification list item that starts a selfie capture. The button shows as
 * done once the selfie state holds a URI. On tap, it creates a capture URI, records it in
 * pendingSelfie, and then launches takeSelfie with it.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DeliveryVerificationSelfieButton(
    private val context: Context,
    private val takeSelfie: ManagedActivityResultLauncher<Uri, Boolean>,
    private val selfie: MutableState<Uri?>,
    private val pendingSelfie: MutableState<Uri?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, composerIndex: Int) {
        val hasselfie = selfie.readSelfie() != null
        // The remember keys are context and takeSelfie, so the same click lambda is reused across
        // recompositions. The state holders are only touched when the lambda runs.
        val onSelfie = remember(context, takeSelfie) {
            {
                val uri = createVerificationCaptureUri(context, "selfie")
                // The launcher returns only a Boolean, so the target URI is saved before
                // launching. This is the only record of where the photo was written.
                pendingSelfie.writeSelfie(uri)
                takeSelfie.launch(uri)
            }
        }
        UploadDocButton("Tomar selfie con la cédula", hasselfie, onSelfie)
    }
}
