package online.mibefen.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Captured values of a click lambda; invoke forwards them and returns the call's result.
class ProductSaveAction(
    @JvmField val client: ApiClient,
    @JvmField val state: MutableState<*>,
    @JvmField val state1: MutableState<*>,
    @JvmField val state2: MutableState<*>,
    @JvmField val state3: MutableState<*>,
    @JvmField val state4: MutableState<*>,
    @JvmField val state5: MutableState<*>,
    @JvmField val state6: MutableState<*>,
    @JvmField val existingImages: SnapshotStateList<*>,
    @JvmField val selectedPhotos: SnapshotStateList<*>,
    @JvmField val state7: MutableState<*>,
    @JvmField val onDone: () -> Unit
) : Function0<Any?> {

    /**
     * Returning submitForm's result as Any? lets this stand wherever a Function0 is expected.
     * onDone is never called here; it is only handed on, so submitForm decides when it runs.
     */
    override fun invoke(): Any? {
        // Takes no argument; everything submitForm uses comes from the captured fields. The eight
        // MutableState values must stay in this order, because the compiler cannot tell them apart
        // by type.
        return submitForm(client, state, state1, state2, state3, state4, state5, state6, existingImages, selectedPhotos, state7,
            onDone)
    }
}
