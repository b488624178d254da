/*
 * Wraps the public-info form in a white card with 22 dp rounded corners for use as a lazy-list
 * item. The LazyItemScope receiver is not used, and the MutableState holders are passed through
 * unchanged.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Tarjeta blanca de "Información pública" usada como `item {}` de la lista de la tienda. */
class VendorStoreCardItem(
    private val name: MutableState<String>,
    private val slug: MutableState<String>,
    private val description: MutableState<String>,
    private val address: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Card(
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // with supplies the VendorStoreCardContent as dispatch receiver, while the Card lambda
            // supplies the ColumnScope its member extension Content needs. A new wrapper is built
            // on each recomposition, but it only holds references to the same state.
            with(VendorStoreCardContent(name, slug, description, address, latitude, longitude)) { Content() }
        }
    }
}
