/*
 * Renders one entry of a lazy list of saved photos by its index. The string at that position in
 * items goes through absoluteUrl and is loaded into a rounded 125dp tile. A red close button in
 * the top end corner gets a click handler built from existingImages and the same string. The tile
 * reads from items, but the handler is bound to existingImages, so both lists must hold the string
 * for the photo and its button to refer to the same entry.
 */
package online.mibefen.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

// List item showing an already stored product photo with a button that removes it.
class ExistingImageItem(
    private val items: List<String>,
    private val existingImages: SnapshotStateList<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index past the end of items throws IndexOutOfBoundsException.
        val s = items[index]
        Box(contentAlignment = Alignment.TopStart) {
            // Clip comes before background so the tint gets the 14dp corners. Padding comes after
            // the tint, so the photo sits 3dp inside it. Fit keeps the whole photo visible on the
            // tint.
            AsyncImage(
                model = absoluteUrl(s),
                contentDescription = "Foto guardada",
                modifier = Modifier
                    .size(125.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color(0xFFF1F3EF))
                    .padding(3.dp),
                contentScale = ContentScale.Fit,
            )
            // remember is keyed on both the list and the string, so recomposition reuses one
            // handler until either key changes.
            FilledIconButton(
                onClick = remember(existingImages, s) { ExistingImageRemover(existingImages, s) },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .size(31.dp),
                colors = IconButtonDefaults.filledIconButtonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                ),
            ) {
                // The 17dp icon is centred in the 31dp button, leaving 7dp on each side.
                Icon(Icons.Default.Close, contentDescription = "Eliminar foto", modifier = Modifier.size(17.dp))
            }
        }
    }
}
