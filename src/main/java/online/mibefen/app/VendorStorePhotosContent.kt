/*
 * Draws the store-photos section: a header showing how many of the 10 allowed photos exist, a
 * button that opens the system picker for image MIME types, and below it either an empty-state
 * note or a horizontal row with one item per photo. Picked URIs arrive through the launcher's own
 * callback, so this code only launches it. Each row item gets the same saving flag, message and
 * revision counter, which keeps item actions and the picker in step through those shared states.
 */
package online.mibefen.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

@Composable
internal fun ColumnScope.VendorStorePhotosContent(
    gallery: List<JSONObject>,
    pickPhotos: ManagedActivityResultLauncher<String, List<Uri>>,
    store: JSONObject,
    api: ApiClient,
    galleryRevision: MutableIntState,
    onChanged: () -> Unit,
    savingPhotos: MutableState<Boolean>,
    message: MutableState<String>
) {
    Column(modifier = Modifier.padding(15.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Fotos del local", fontWeight = FontWeight.Black, fontSize = 18.sp)
                Text("Selecciona varias fotos; se guardan automáticamente.", color = Muted, fontSize = 10.sp)
            }
            Text("${gallery.size}/10", color = Orange, fontWeight = FontWeight.Bold)
        }
        // Wrapping the click lambda in remember, keyed on the launcher, keeps the same lambda
        // across recompositions until the launcher instance changes.
        Button(
            onClick = remember(pickPhotos) { { pickPhotos.launch("image/*") } },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            enabled = !savingPhotos.value && gallery.size < 10,
            colors = ButtonDefaults.buttonColors(containerColor = Green)
        ) { VendorStorePhotosButtonContent(savingPhotos.value) }
        if (gallery.isEmpty()) {
            Text(
                "Todavía no hay fotos del local.",
                color = Muted,
                modifier = Modifier.padding(vertical = 16.dp)
            )
        } else {
            LazyRow(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp)
            ) {
                // Each item is keyed by its url so Compose keeps per-item state with the right
                // photo when entries are removed, and these keys must be unique within the row.
                items(gallery.size, key = { index -> gallery[index].optString("url") }) { index ->
                    VendorStoreItemContent(gallery, store, api, galleryRevision, onChanged, savingPhotos, message)(this, index)
                }
            }
        }
    }
}
