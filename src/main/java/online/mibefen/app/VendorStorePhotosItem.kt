/*
 * Wraps the store-photos section in a white rounded card and builds the gallery list it shows from
 * the store's store_photos array. Parsing is cached and redone only when the revision counter or
 * the array's JSON text changes, so callers increment galleryRevision after edits to force a fresh
 * list.
 */
package online.mibefen.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.json.JSONObject

@Composable
internal fun LazyItemScope.VendorStorePhotosItem(
    store: JSONObject,
    pickPhotos: ManagedActivityResultLauncher<String, List<Uri>>,
    api: ApiClient,
    galleryRevision: MutableIntState,
    onChanged: () -> Unit,
    savingPhotos: MutableState<Boolean>,
    message: MutableState<String>
) {
    // Reading intValue here makes this composable recompose when the counter is incremented, which
    // then invalidates the cached list below.
    val revision = galleryRevision.intValue
    // Re-read the photo list whenever the revision counter or the stored photos change
    val gallery = remember(revision, store.optJSONArray("store_photos")?.toString()) {
        jsonList(store.optJSONArray("store_photos"))
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        VendorStorePhotosContent(gallery, pickPhotos, store, api, galleryRevision, onChanged, savingPhotos, message)
    }
}
