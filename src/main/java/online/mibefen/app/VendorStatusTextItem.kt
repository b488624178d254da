package online.mibefen.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function3

/**
 * Content of one LazyColumn item on the vendor verification screen: heading, the required-photo
 * rule, and a rejection notice.
 */
private class VendorStatusTextItem(
    private val status: String
) : Function3<LazyItemScope, Composer, Int, Unit> {
    @ComposableTarget("C")
    @Composable
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Bits 0x11 equal 16 means no parameter changed and the call may skip, so the previously
        // emitted texts are kept as they are.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -360788806, changed, -1, "online.mibefen.app.VendorVerificationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:260)")
        }
        Text(
            text = "Verificar mi tienda",
            fontSize = 24.sp,
            fontWeight = FontWeight.Black,
            composer = composer
        )
        Text(
            text = "La cédula y la selfie sosteniendo la cédula son obligatorias. La foto del local es opcional.",
            modifier = Modifier.padding(top = 6.dp),
            color = Muted,
            composer = composer
        )
        // Only the exact status "rejected" shows the notice; any other value, including an empty
        // one, shows just the heading and rule.
        if (status == "rejected") {
            Text(
                text = "La verificación fue rechazada. Envía fotografías nuevas.",
                modifier = Modifier.padding(top = 7.dp),
                color = MaterialTheme.colorScheme.error,
                composer = composer
            )
        }
        // Paired with traceEventStart above; both check isTraceInProgress, so start and end stay
        // balanced.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
