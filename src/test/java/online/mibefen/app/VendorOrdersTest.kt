/*
 * Drives vendor orders through their status changes and checks each step against the server's copy
 * of the order. Both tests start with the vendor token, and order reads the order list again after
 * each UI action, so its assertions see saved state rather than screen text.
 */
package online.mibefen.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VendorOrdersTest : PartnerApp() {
    /**
     * Fetches the whole list on each call and throws NoSuchElementException if no order has this
     * id.
     */
    private fun order(id: Int) = jsonList(server("token-vendor", "/api/vendor/orders").getJSONArray("orders")).first { it.getInt("id") == id }

    @Test fun ordersMoveOnAndTheRefundIsConfirmed() {
        start("token-vendor")
        waitForText("Pedido #101 · Ana Pérez")
        clickNode(compose.onAllNodesWithText("Aceptar pedido")[0])
        waitForText("Listo para el repartidor")
        assertEquals("accepted", order(101).getString("status"))
        scrollTo("Estado: pickup_pending")
        scrollTo("Datos enviados por el cliente")
        scrollTo("Método: Pago móvil")
        scrollTo("Bank: Mercantil")
        scrollTo("Confirmar reembolso al cliente")
        // Confirming needs proof first; picking proof.png below is what enables the button.
        compose.onNodeWithText("Confirmar reembolso al cliente").assertIsNotEnabled()
        click(" Subir captura del reembolso *")
        pickImages("proof.png")
        compose.onNodeWithText("Confirmar reembolso al cliente").assertIsEnabled()
        click("Confirmar reembolso al cliente")
        scrollTo("Reembolso completado")
        assertEquals("completed", order(103).getJSONObject("refund").getString("status"))
        scrollTo("Carteira usada: $3.00.")
        scrollTo("Comprovativo do cliente")
    }

    @Test fun pickupOrderGoesFromPendingToCompleted() {
        start("token-vendor")
        scrollTo("Estado: pickup_pending")
        // Index 1 picks the second "Aceptar pedido" button on screen, and the final assertion
        // expects that to move order 102.
        clickNode(compose.onAllNodesWithText("Aceptar pedido")[1])
        click("Listo para retirar")
        click("Entregado al cliente")
        scrollTo("Estado: completed")
        assertEquals("completed", order(102).getString("status"))
    }
}
