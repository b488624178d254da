/*
 * Shows an editable delivery profile card whose four text fields read and write caller-owned
 * states. Its button sends their current values as one JSON PUT request, and the reply sets a
 * status message and, on success, runs the caller's callback.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/**
 * The caller owns every state, so typed text survives recomposition and can be prefilled; the lazy
 * item receiver limits calls to lazy list content.
 */
@Composable fun LazyItemScope.DeliveryProfileItem(
    nameState: MutableState<String>,
    phoneState: MutableState<String>,
    vehicleState: MutableState<String>,
    plateState: MutableState<String>,
    api: ApiClient,
    onChanged: () -> Unit,
    messageState: MutableState<String>,
) = Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Column(modifier = Modifier.padding(15.dp), verticalArrangement = Arrangement.Top) {
            // Each keystroke is stored unchanged, with no trimming or validation, so blank fields
            // are sent as empty strings.
            OutlinedTextField(nameState.value, { nameState.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Nombre") })
            OutlinedTextField(phoneState.value, { phoneState.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Celular") })
            OutlinedTextField(vehicleState.value, { vehicleState.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Vehículo") })
            OutlinedTextField(plateState.value, { plateState.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Placa") })
            Button({
                // Values are read at click time. A 204 reply runs onChanged, then shows the
                // success text; a 404 with a null body shows Error, otherwise the body text
                // itself.
                api.request("PUT", "/api/delivery/profile", JSONObject().put("name", nameState.value).put("phone", phoneState.value).put("vehicle_type", vehicleState.value).put("license_plate", plateState.value), true) { code, _, body ->
                    messageState.value = if (code in 200..299) { onChanged(); "Perfil actualizado" } else body ?: "Error"
                }
            }, Modifier.fillMaxWidth().padding(top = 10.dp), colors = ButtonDefaults.buttonColors(containerColor = Green)) { Text("Guardar perfil") }
        }
    }
