/*
 * Draws two cards for a courier's screen: one shows the vehicle and verification state read from a
 * JSON profile and offers a button to start or pause work, and the other lets the courier change
 * their password. The profile card reads each field with optString or optBoolean, so a missing key
 * falls back to a default instead of throwing. Its toggle asks for the opposite of the current
 * is_available value and passes onChanged along, leaving any refresh to the caller. The security
 * card keeps its two inputs and its result text in MutableStates supplied by the caller, so the
 * caller decides how long they live and can share the message with other views.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Navigation
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.Power
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.json.JSONObject
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.PasswordVisualTransformation

/**
 * Renders the courier's vehicle and verification card as a lazy-list item body.
 */
internal class DeliveryProfileCard(
    private val profile: JSONObject,
    private val approved: Boolean,
    private val api: ApiClient,
    private val onChanged: () -> Unit,
    private val onGps: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Because the class implements the composable item function type, an instance can be passed
     * directly where a lazy list expects item content.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        Card(colors = CardDefaults.cardColors(containerColor = Green),
                shape = RoundedCornerShape(24.dp)) { Column(
                    modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                            ) {
                                // The title joins the vehicle type, which defaults to "Vehículo",
                                // and the plate with a middle dot; for example, "Moto" and
                                // "ABC123" give "Moto · ABC123".
                                Text(
                                    profile.optString("vehicle_type", "Vehículo") +
                                            " · " +
                                            profile.optString("license_plate"),
                                    color = Color.White,
                                    fontWeight = FontWeight.Black,
                                    fontSize = 20.sp,
                                )
                                // Approval takes priority over the status field; when the courier
                                // is not approved and status is missing, the line reads
                                // "Verificación pendiente".
                                Text(
                                    if (approved) "Cuenta verificada" else "Verificación " + profile.optString("status", "pendiente"),
                                    color = Color.White.copy(alpha = 0.75f),
                                )
                                Row(
                                    modifier = Modifier.padding(top = 12.dp),
                                    horizontalArrangement =
                                        Arrangement
                                .spacedBy(8.dp),
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // The click sends the negation of is_available, so an
                                    // available profile asks for false and vice versa. The profile
                                    // is a fixed val, so the button's look changes only when the
                                    // caller recomposes with a new profile. The button stays
                                    // disabled until approved is true.
                                    Button(
                                        onClick = {
                                            toggleAvailability(
                                                api,
                                                !profile.optBoolean("is_available"),
                                                onChanged
                                            )
                                        },
                                        enabled = approved,
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = if (profile.optBoolean("is_available")) Orange else Color.White,
                                            contentColor = if (profile.optBoolean("is_available")) Color.White else Green
                                        ),
                                    ) {
                                        // The icon, label and both colours all follow the same
                                        // is_available flag. When it is true the button shows
                                        // Pause and "Pausar trabajo" on orange; when it is false
                                        // it shows Power and "Empezar a conducir" in green on
                                        // white.
                                        Icon(
                                            if (profile.optBoolean("is_available")) Icons.Rounded.Pause else Icons.Rounded.Power,
                                            null
                                        )
                                        Text(
                                            if (profile.optBoolean("is_available")) "Pausar trabajo" else "Empezar a conducir",
                                            Modifier.padding(start = 8.dp)
                                        )
                                    }
                                    // This button is drawn disabled with a fixed label, and its
                                    // white content colour matches the green card behind it.
                                    OutlinedButton(
                                        onClick = onGps,
                                        enabled = false,
                                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                                    ) {
                                        Icon(
                                            Icons.Rounded.Navigation,
                                            "GPS no disponible"
                                        )
                                        Spacer(Modifier.width(4.dp))
                                        Text("GPS no disponible")
                                    }
                                }
                            } }
    }
}

/**
 * The card holds no state of its own; every value it shows or edits lives in the three
 * MutableStates passed in by the caller.
 */
class DeliverySecurityCard(
    private val api: ApiClient,
    private val currentState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val messageState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // These delegated locals read and write the caller's states directly, so each keystroke
        // updates currentState and passwordState.
        var currentPassword by currentState
        var newPassword by passwordState
        var message by messageState
        Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Column(modifier = Modifier.padding(15.dp)) {
                Text("Seguridad", fontWeight = FontWeight.Bold)
                OutlinedTextField(currentPassword, { currentPassword = it }, label = { Text("Contraseña actual") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
                OutlinedTextField(newPassword, { newPassword = it }, label = { Text("Nueva contraseña") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
                // Both passwords are sent as a JSON body. On a 200 to 299 code, the callback
                // clears both fields before setting the success text; any other code shows the
                // returned error, or "Error" when that is null. The success text must stay equal
                // to the string checked below, or it will be drawn in the error colour.
                Button(
                    onClick = {
                        api.request("POST", "/api/account/change-password", JSONObject().put("current_password", currentPassword).put("new_password", newPassword), true) { code, _, error ->
                            message = if (code in 200..299) { currentPassword = ""; newPassword = ""; "Contraseña actualizada" } else (error ?: "Error")
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Orange)
                ) { Text("Cambiar contraseña") }
                // A blank message hides the line. The profile card above writes to the same message;
                // a failure text is drawn in the error colour.
                if (message.isNotBlank()) Text(message, modifier = Modifier.padding(top = 8.dp), color = if (message == "Contraseña actualizada" || message == "Perfil actualizado") Green else MaterialTheme.colorScheme.error)
            }
        }
    }
}
