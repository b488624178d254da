/*
 * Checks courier document verification for a new and a rejected seed account. Photos come from the
 * stubbed camera, and sending is refused until all four exist. The profile status on the server
 * moves from unverified to pending.
 */
package online.mibefen.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CourierVerificationTest : PartnerApp() {
    private val buttons = listOf("Tomar foto de la cédula", "Tomar foto de la licencia", "Tomar foto del vehículo", "Tomar selfie con la cédula")

    @Test fun fourDocumentsAreSentForReview() {
        start("token-courier-new")
        waitForText("Verificación")
        // Only the first three photos are taken, so the send below must be refused and the status
        // must stay unverified.
        buttons.dropLast(1).forEach { click(it); takePhoto() }
        // A taken photo marks its button with the content description Listo.
        compose.onNode(hasText(buttons[0]) and hasContentDescription("Listo")).assertExists()
        click("Enviar documentos")
        waitForText("Selecciona los cuatro documentos")
        assertEquals("unverified", server("token-courier-new", "/api/delivery/profile").getString("status"))
        click(buttons[3])
        takePhoto()
        click("Enviar documentos")
        waitForText("Verificación pending")
        assertEquals("pending", server("token-courier-new", "/api/delivery/profile").getString("status"))
        // availability waits for the approval
        compose.onNodeWithText("Empezar a conducir").assertIsNotEnabled()
    }

    @Test fun rejectedCourierSeesTheNotice() {
        start("token-courier-rejected")
        waitForText("Los documentos fueron rechazados. Envía fotografías nuevas.")
    }
}
