package online.mibefen.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/**
 * State lives in caller-owned MutableState holders, so typed passwords and the last message
 * survive recomposition and are shared with whoever created them.
 */
class DeliveryProfileCard(
    private val api: ApiClient,
    private val currentState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val messageState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        var currentPassword by currentState
        var newPassword by passwordState
        var message by messageState
        Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Column(modifier = Modifier.padding(15.dp)) {
                Text("Seguridad", fontWeight = FontWeight.Bold)
                OutlinedTextField(currentPassword, { currentPassword = it }, label = { Text("Contraseña actual") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
                OutlinedTextField(newPassword, { newPassword = it }, label = { Text("Nueva contraseña") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
                // The request is sent as-is; empty or identical passwords are not checked here and
                // any rejection comes back through error.
                Button(
                    onClick = {
                        api.request("POST", "/api/account/change-password", JSONObject().put("current_password", currentPassword).put("new_password", newPassword), true) { code, _, error ->
                            message = if (code in 200..299) { currentPassword = ""; newPassword = ""; "Contraseña actualizada" } else (error ?: "Error")
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Orange)
                ) { Text("Cambiar contraseña") }
                // A blank message hides the line, but a failure text is still drawn in Green like
                // success.
                if (message.isNotBlank()) Text(message, modifier = Modifier.padding(top = 8.dp), color = Green)
            }
        }
    }
}
