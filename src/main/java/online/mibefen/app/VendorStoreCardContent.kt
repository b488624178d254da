package online.mibefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Columna con los campos de información pública de la tienda y el selector de ubicación. */
class VendorStoreCardContent(
    private val name: MutableState<String>,
    private val slug: MutableState<String>,
    private val description: MutableState<String>,
    private val address: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
) {
    @Composable
    fun ColumnScope.Content() {
        // This inner Column carries the 15 dp padding, so the receiving ColumnScope's own
        // arrangement does not lay out these fields.
        Column(Modifier.padding(15.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Información pública", fontWeight = FontWeight.Bold)
            // Each field writes straight into the caller's MutableState, so the caller owns and
            // keeps the values.
            OutlinedTextField(name.value, { name.value = it }, label = { Text("Nombre comercial") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(slug.value, { slug.value = it }, label = { Text("Slug del link") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(description.value, { description.value = it }, label = { Text("Descripción") }, modifier = Modifier.fillMaxWidth(), minLines = 3)
            OutlinedTextField(address.value, { address.value = it }, label = { Text("Dirección") }, modifier = Modifier.fillMaxWidth())
            // Blank or unparseable text becomes null here, so the picker gets no point. A picked
            // point is written back with Double.toString, e.g. 10.5 becomes "10.5".
            LocationPointPicker(latitude.value.toDoubleOrNull(), longitude.value.toDoubleOrNull()) { lat, lng -> latitude.value = lat.toString(); longitude.value = lng.toString() }
        }
    }
}
