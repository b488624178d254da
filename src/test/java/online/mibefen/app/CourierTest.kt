/*
 * Exercises the courier account's home, order lists and profile. Each test taps through the UI and
 * waits for texts to appear. It then reads the stub server with server() under the same token to
 * confirm that the change reached it.
 */
package online.mibefen.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CourierTest : PartnerApp() {
    @Test fun homeTogglesAvailabilityAndShowsTheStats() {
        start("token-courier")
        waitForText("Cuenta verificada")
        waitForText("$12.00")
        waitForText("Entregas")
        click("Empezar a conducir")
        waitForText("Pausar trabajo")
        // is_available is read back after each toggle, so the button label and the server flag
        // must change together.
        assertTrue(server("token-courier", "/api/delivery/profile").getBoolean("is_available"))
        click("Pausar trabajo")
        waitForText("Empezar a conducir")
        assertEquals(false, server("token-courier", "/api/delivery/profile").getBoolean("is_available"))
    }

    @Test fun acceptedOrderMovesToActiveAndDeliveredOneToHistory() {
        start("token-courier")
        // The seed offers two orders. Accepting the first gives Activos (2), so one order was
        // already active, and leaves one available. Delivering the first active order moves it to
        // Historial, after which the server lists one active order.
        waitForText("Disponibles (2)")
        waitForText("Chacao, Calle Páez 8")
        clickNode(compose.onAllNodesWithText("Aceptar pedido")[0])
        waitForText("Activos (2)")
        waitForText("Disponibles (1)")
        click("Activos (2)")
        clickNode(compose.onAllNodesWithText("Marcar entregado")[0])
        waitForText("Historial (2)")
        waitForText("$14.50")
        click("Historial (2)")
        waitForText("Chacao, Calle Páez 8")
        assertEquals(1, server("token-courier", "/api/delivery/orders").getJSONArray("active").length())
    }

    @Test fun profileIsSavedAndThePasswordChanged() {
        start("token-courier")
        scrollTo("Guardar perfil")
        field("José Medina").performTextReplacement("José M. Medina")
        click("Guardar perfil")
        scrollTo("Perfil actualizado")
        // colorOf reads the style of the laid-out text, so this checks that the message is drawn
        // in Green and not only shown.
        assertEquals(Green, colorOf("Perfil actualizado"))
        assertEquals("José M. Medina", server("token-courier", "/api/delivery/profile").getString("name"))

        scrollTo("Cambiar contraseña")
        // A wrong current password is refused first. The retry replaces only that field, so the
        // new password typed here is reused.
        field("Contraseña actual").performTextInput("otra")
        field("Nueva contraseña").performTextInput("nueva456")
        click("Cambiar contraseña")
        waitForText("La contraseña actual no es correcta")
        field("Contraseña actual").performTextReplacement("clave123")
        click("Cambiar contraseña")
        waitForText("Contraseña actualizada")
        field("Nueva contraseña").assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
    }
}
