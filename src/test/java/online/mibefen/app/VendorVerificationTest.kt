/*
 * Covers document verification for a new vendor and a rejected one. Photos come from the camera,
 * the send button enables once both required shots exist, and the server's verification status is
 * checked afterwards. Each takePhoto answers the click just before it.
 */
package online.mibefen.app

import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VendorVerificationTest : PartnerApp() {
    @Test fun photosAreTakenAndSentForReview() {
        start("token-vendor-new")
        waitForText("Verificar mi tienda")
        compose.onNodeWithText("Enviar documentos").assertIsNotEnabled()
        click("Tomar foto de la cédula")
        takePhoto()
        // A captured document marks its button with the "Listo" content description.
        compose.onNode(hasText("Tomar foto de la cédula") and hasContentDescription("Listo")).assertExists()
        // One required photo is not enough while the selfie is still missing.
        compose.onNodeWithText("Enviar documentos").assertIsNotEnabled()
        click("Tomar selfie sosteniendo la cédula")
        takePhoto()
        click("Tomar foto del local (opcional)")
        takePhoto()
        compose.onNodeWithText("Enviar documentos").assertIsEnabled()
        click("Enviar documentos")
        waitForText("Pedidos")
        val store = server("token-vendor-new", "/api/vendor/store").getJSONObject("store")
        assertEquals("pending", store.getString("verification_status"))
        // The optional shop photo is the single store_photos entry.
        assertEquals(1, store.getJSONObject("verification").getJSONArray("store_photos").length())
    }

    @Test fun rejectedVendorSeesTheNoticeAndARefusalInTheErrorColour() {
        start("token-vendor-rejected")
        waitForText("La verificación fue rechazada. Envía fotografías nuevas.")
        click("Tomar foto de la cédula")
        takePhoto()
        click("Tomar selfie sosteniendo la cédula")
        takePhoto()
        // Empties the captured selfie file in the cache directory, so its upload is refused with
        // "Envía una imagen".
        context.cacheDir.listFiles()!!.first { it.name.startsWith("selfie") }.writeBytes(ByteArray(0))
        click("Enviar documentos")
        waitForText("Error al subir la imagen: Envía una imagen")
        assertEquals(lightColorScheme().error, colorOf("Error al subir la imagen: Envía una imagen"))
        // The failed upload leaves the status rejected rather than pending.
        assertEquals("rejected", server("token-vendor-rejected", "/api/vendor/store").getJSONObject("store").getString("verification_status"))
    }
}
