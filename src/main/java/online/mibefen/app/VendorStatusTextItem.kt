/*
 * Draws the header of the vendor verification list: a title, a note that the ID card and the
 * selfie holding it are required while the store photo is optional, and a warning in the error
 * color only when the status is rejected. The status string is the only input, and it is not
 * otherwise shown.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class VendorStatusTextItem(
    private val status: String
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Text(
            text = "Verificar mi tienda",
            fontSize = 24.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = "La cédula y la selfie sosteniendo la cédula son obligatorias. La foto del local es opcional.",
            modifier = Modifier.padding(top = 6.dp),
            color = Muted
        )
        // Exact, case-sensitive match; any other value, including an empty one, adds nothing.
        if (status == "rejected") {
            Text(
                text = "La verificación fue rechazada. Envía fotografías nuevas.",
                modifier = Modifier.padding(top = 7.dp),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
