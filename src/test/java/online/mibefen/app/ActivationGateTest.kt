/*
 * Drives the activation gate of an unpaid seed account through the UI. Attaching a payment proof
 * from the stubbed gallery enables sending. The stub server is then queried directly to check the
 * activation status that the app left there.
 */
package online.mibefen.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivationGateTest : PartnerApp() {
    @Test fun proofIsSentAndThePaymentIsUnderReview() {
        start("token-unpaid")
        // The label carries a leading space, so this wait matches by substring, while click()
        // below must be given the exact text.
        waitForText("Adjuntar comprobante *", substring = true)
        compose.onNodeWithText("Enviar pago").assertIsNotEnabled()
        click(" Adjuntar comprobante *")
        pickImages("proof.png")
        waitForText(" Comprobante adjunto")
        compose.onNodeWithText("Enviar pago").assertIsEnabled()
        click("Enviar pago")
        waitForText("Tu pago está en revisión", substring = true)
        val account = server("token-unpaid", "/api/account")
        assertEquals("pending", account.getString("activation_status"))
    }

    @Test fun refusedProofShowsTheServersMessage() {
        start("token-unpaid")
        click(" Adjuntar comprobante *")
        // An empty image file is picked so that the server refuses it. The button must then stay
        // enabled and the status must stay unpaid.
        pickFiles(listOf(File(context.cacheDir, "empty.png").apply { writeBytes(ByteArray(0)) }))
        click("Enviar pago")
        waitForText("Envía una imagen", substring = true)
        compose.onNodeWithText("Enviar pago").assertIsEnabled()
        assertEquals("unpaid", server("token-unpaid", "/api/account").getString("activation_status"))
    }
}
