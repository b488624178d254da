/*
 * Renders a product form as one item of a lazy list, binding each input directly to state holders
 * supplied by the caller. The photo section counts stored image strings plus newly picked URIs
 * against a limit of five, shows both kinds in one horizontal row, and opens the image picker
 * while room remains. Text fields, category chips and the digital switch write edits back into the
 * shared MutableState objects, so the caller sees results in those same holders, and an error
 * message set on the error holder appears at the bottom.
 */
package online.mibefen.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/**
 * Holds no state of its own: every field is a caller-owned list or state holder that Content reads
 * or writes. A non-null product is used here only to lock the digital switch.
 */
internal class ProductDialogItemContent(
    private val existingImages: SnapshotStateList<String>,
    private val selectedPhotos: SnapshotStateList<Uri>,
    private val picker: ManagedActivityResultLauncher<String, List<Uri>>,
    private val categories: List<JSONObject>,
    private val name: MutableState<String>,
    private val price: MutableState<String>,
    private val stock: MutableState<String>,
    private val description: MutableState<String>,
    private val category: MutableState<String>,
    private val product: JSONObject?,
    private val digital: MutableState<Boolean>,
    private val error: MutableState<String>,
) {
    /**
     * Declared on LazyItemScope, so it can only be called from inside a lazy list's item block;
     * the label helpers below need the same receiver.
     */
    @Composable
    fun LazyItemScope.Content() {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Fotos del producto", fontWeight = FontWeight.Bold)
                        Text("Selecciona hasta 5 imágenes", color = Muted, fontSize = 11.sp)
                    }
                    // The counter adds both lists, so 3 stored images and 1 new pick read 4/5.
                    Text(
                        "${existingImages.size + selectedPhotos.size}/5",
                        color = Orange,
                        fontWeight = FontWeight.Black,
                    )
                }
                // The row is skipped when both lists are empty, so no blank padded strip appears.
                if (existingImages.isNotEmpty() || selectedPhotos.isNotEmpty()) {
                    LazyRow(
                        Modifier.padding(vertical = 9.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Items are keyed by the image string itself, so strings must be distinct,
                        // letting Compose keep each thumbnail's state when others are removed.
                        items(existingImages.size, key = { existingImages[it] }) { index ->
                            ExistingImageItem(existingImages, existingImages)(this, index)
                        }
                        // Picked URIs are keyed by their string form and share the key space with
                        // the stored images above, so no URI string may equal a stored image
                        // string.
                        items(
                            selectedPhotos.size,
                            key = { selectedPhotos[it].toString() },
                        ) { index ->
                            SelectedPhotoItem(selectedPhotos, selectedPhotos)(this, index)
                        }
                    }
                }
                // Enabled only while fewer than five images are counted: at 4 the picker still
                // opens, at 5 (say 2 stored plus 3 picked) it is disabled.
                OutlinedButton(
                    onClick = { picker.launch("image/*") },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = existingImages.size + selectedPhotos.size < 5,
                ) {
                    PickerButtonLabel(existingImages, selectedPhotos)
                }
                // Each field writes every keystroke straight into its holder; price and stock stay
                // raw strings, and no parsing or validation happens in this form.
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { NameLabel() },
                )
                OutlinedTextField(
                    value = price.value,
                    onValueChange = { price.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { PriceLabel() },
                )
                OutlinedTextField(
                    value = stock.value,
                    onValueChange = { stock.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { StockLabel() },
                )
                OutlinedTextField(
                    value = description.value,
                    onValueChange = { description.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                    label = { DescriptionLabel() },
                )
                Text("Categoría", Modifier.padding(top = 10.dp), fontWeight = FontWeight.Bold)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                    // Chips are keyed by each category's id field, so ids must be unique across
                    // the list; every chip receives the same category state.
                    items(categories.size, key = { categories[it].optString("id") }) { index ->
                        CategoryChip(categories[index], category)
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The switch can be flipped only when no product was passed in; otherwise it
                    // shows the current digital value but ignores touches.
                    Switch(
                        checked = digital.value,
                        onCheckedChange = { digital.value = it },
                        enabled = product == null,
                    )
                    Text(" Producto digital", Modifier.padding(start = 8.dp))
                }
                // Shown only when the error holds non-whitespace text, so clearing it or setting
                // only spaces hides the line.
                if (error.value.isNotBlank()) {
                    Text(error.value, color = MaterialTheme.colorScheme.error)
                }
            }

    }
}

/**
 * Label helpers return fixed text and share the LazyItemScope receiver so Content's field label
 * lambdas can call them.
 */
@Composable
private fun LazyItemScope.PriceLabel() {
    Text("Precio")
}

@Composable
private fun LazyItemScope.NameLabel() {
    Text("Nombre del producto")
}

@Composable
private fun LazyItemScope.StockLabel() {
    Text("Stock")
}

@Composable
private fun LazyItemScope.DescriptionLabel() {
    Text("Descripción")
}
