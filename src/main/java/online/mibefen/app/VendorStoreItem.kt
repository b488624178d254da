/*
 * Shows a card for picking a vendor store's logo and banner, with a preview of each image and a
 * button that opens an image picker for it. The two MutableState values belong to the caller. A
 * non-null Uri in either one wins over the store's saved "logo" or "banner" string in the JSON, so
 * a new pick replaces the saved image in the preview.
 */
package online.mibefen.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import org.json.JSONObject

@Composable
internal fun VendorStoreItem(
    store: JSONObject,
    pickLogo: ManagedActivityResultLauncher<String, Uri?>,
    pickBanner: ManagedActivityResultLauncher<String, Uri?>,
    logoDelegate: MutableState<Uri?>, bannerDelegate: MutableState<Uri?>
) {
    // Delegating to the caller's state makes this card recompose whenever the caller writes a new
    // Uri into it.
    var logoUri by logoDelegate
    var bannerUri by bannerDelegate
    Card(
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.padding(15.dp)) {
            Text("Logo y portada", fontWeight = FontWeight.Bold)
            (logoUri ?: store.optString("logo").takeIf(String::isNotBlank))?.let {
                // The model is the local Uri, or the saved string passed through absoluteUrl. A
                // missing or blank "logo" shows no image, because optString gives "" and takeIf
                // turns that into null.
                AsyncImage(
                    model = if (it is Uri) it else absoluteUrl(it.toString()),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(110.dp)
                        .padding(vertical = 7.dp),
                    contentScale = ContentScale.Crop
                )
            }
            OutlinedButton(
                onClick = { pickLogo.launch("image/*") },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Seleccionar logo") }
            (bannerUri ?: store.optString("banner").takeIf(String::isNotBlank))?.let {
                // Uses the same fallback as the logo, but the image fills the width at a fixed 145
                // dp height and is cropped.
                AsyncImage(
                    model = if (it is Uri) it else absoluteUrl(it.toString()),
                    contentDescription = "Banner",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(145.dp)
                        .padding(vertical = 7.dp),
                    contentScale = ContentScale.Crop
                )
            }
            // Works like the logo button, using the banner launcher.
            OutlinedButton(
                onClick = { pickBanner.launch("image/*") },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Seleccionar banner") }
        }
    }
}
