/*
 * Draws the verification heading and, only when the profile JSON's status is exactly "rejected",
 * an error-coloured notice asking for new photos.
 */
package online.mibefen.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.json.JSONObject

class DeliveryVerificationTitle(private val profile: JSONObject) {

    @Composable
    operator fun invoke() {
        Text("Verificación", fontSize = 24.sp, fontWeight = FontWeight.Black)
        // optString does not throw on a missing key, so a profile without status shows no notice.
        if (profile.optString("status") == "rejected") {
            Text(
                "Los documentos fueron rechazados. Envía fotografías nuevas.",
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
