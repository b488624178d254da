/*
 * Renders the delivery-verification list item that starts a vehicle photo capture. The button
 * shows as done once the vehicle state holds a URI. On tap, it creates a capture URI, stores it in
 * pendingVehicle, and then launches takeVehicle with it.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DeliveryVerificationVehicleButton(
    private val context: Context,
    private val takeVehicle: ManagedActivityResultLauncher<Uri, Boolean>,
    private val vehicle: MutableState<Uri?>,
    private val pendingVehicle: MutableState<Uri?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, composerIndex: Int) {
        val hasvehicle = vehicle.readVehicle() != null
        // The remember keys are context and takeVehicle only, so the click lambda is reused across
        // recompositions.
        val onVehicle = remember(context, takeVehicle) {
            {
                val uri = createVerificationCaptureUri(context, "vehiculo")
                // This is written before launch because the result is only a Boolean and does not
                // carry the photo's URI.
                pendingVehicle.writeVehicle(uri)
                takeVehicle.launch(uri)
            }
        }
        UploadDocButton("Tomar foto del vehículo", hasvehicle, onVehicle)
    }
}
