/*
 * Failure callback for a photo save: clears the in-progress flag and shows the error text.
 */
package online.mibefen.app

import androidx.compose.runtime.MutableState

data class RemovePhotoFailure(
    val savingPhotos: MutableState<Boolean>,
    val message: MutableState<String>
) : (String) -> Unit {
    override fun invoke(error: String) {
        savingPhotos.value = false
        message.value = error
    }
}
