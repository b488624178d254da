/*
 * Removes one photo path from the store's photo list by saving the remaining paths through
 * saveStorePhotos, with RemovePhotoSuccess and RemovePhotoFailure as the result callbacks; the
 * shared savingPhotos flag blocks a second removal until either callback clears it.
 */
package online.mibefen.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

data class RemovePhotoAction(
    val store: JSONObject,
    val api: ApiClient,
    val savingPhotos: MutableState<Boolean>,
    val path: String,
    val message: MutableState<String>,
    val onChanged: () -> Unit,
    val galleryRevision: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Ignores the request while any photo save is still pending.
        if (savingPhotos.value) return
        val current = store.optJSONArray("store_photos") ?: JSONArray()
        val list = (0 until current.length()).map { index -> current.optString(index) }
        // Drops every entry equal to path, duplicates included; an absent path saves the list
        // unchanged.
        val kept = list.filter { it != path }
        savingPhotos.value = true
        message.value = "Eliminando foto…"
        saveStorePhotos(
            api,
            kept,
            RemovePhotoSuccess(store, kept, onChanged, galleryRevision, savingPhotos, message),
            RemovePhotoFailure(savingPhotos, message)
        )
    }
}
