package online.mibefen.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import org.json.JSONObject

/**
 * Holds the photo list and shared state needed to draw one gallery tile; the tile is chosen by
 * index, which must lie within items or the list lookup throws.
 */
internal class VendorStoreItemContent(private val items: List<JSONObject>, private val store: JSONObject, private val api: ApiClient, private val galleryRevision: MutableIntState, private val onChanged: () -> Unit, private val savingPhotos: MutableState<Boolean>, private val message: MutableState<String>) {
@Composable
operator fun invoke(
		scope: LazyItemScope,
		index: Int,
) {
	// Photos are read by position, so the tile shows whichever object sits at index when this
	// composes.
	val photo: JSONObject = items[index]
	// optString never returns null, so a String always reaches absoluteUrl and the remember keys.
	val urlPhoto: String = photo.optString("url")

	// Box draws its children in order, so the button declared after the image sits on top of it.
	Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
		// Cropping into a fixed rounded square makes photos of any aspect ratio fill tiles of one
		// size.
		AsyncImage(
			model = absoluteUrl(urlPhoto),
			contentDescription = "Foto del local",
			modifier = Modifier.size(135.dp).clip(RoundedCornerShape(15.dp)),
			contentScale = ContentScale.Crop,
		)

		// Action button overlaid on the top-end corner of the photo, disabled while photos are being saved
		FilledIconButton(
			onClick = remember(store, urlPhoto, api, galleryRevision, onChanged) {
				// The action is rebuilt only when a remember key changes; savingPhotos and message
				// are passed as state holders rather than keys, so changes to their values do not
				// rebuild it.
				RemovePhotoAction(store, api, savingPhotos, urlPhoto, message, onChanged, galleryRevision)
			},
			modifier = Modifier.align(Alignment.TopEnd).padding(5.dp).size(34.dp),
			enabled = !savingPhotos.value,
			colors = IconButtonDefaults.filledIconButtonColors(
				containerColor = MaterialTheme.colorScheme.error,
			),
			content = {
				Icon(Icons.Default.Delete, contentDescription = null)
			},
		)
	}
}
}
