/*
 * Success callback for a photo removal: writes the kept paths back into the store JSON, bumps
 * galleryRevision and clears the saving flag.
 */
package online.mibefen.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

data class RemovePhotoSuccess(
    val store: JSONObject,
    val kept: List<String>,
    val onChanged: () -> Unit,
    val galleryRevision: MutableIntState,
    val savingPhotos: MutableState<Boolean>,
    val message: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        store.put("store_photos", JSONArray(kept))
        galleryRevision.intValue++
        savingPhotos.value = false
        message.value = "Foto eliminada"
        // Runs last, so the listener sees the store and flags already updated.
        onChanged()
    }
}
