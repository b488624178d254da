package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function3

/**
 * Button label that switches to a progress text while an upload runs.
 */
private class VendorSubmitButtonLabel(
    private val uploadingState: MutableState<Boolean>
) : Function3<RowScope, Composer, Int, Unit> {
    @ComposableTarget("C")
    @Composable
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // Skips the label when inputs are unchanged and skipping is allowed.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -115223964, changed, -1, "online.mibefen.app.VendorVerificationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:264)")
        }
        // Reads uploadingState during composition, so toggling it recomposes the label.
        Text(
            text = if (uploading(uploadingState)) "Subiendo…" else "Enviar documentos",
            composer = composer
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
