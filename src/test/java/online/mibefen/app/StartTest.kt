/*
 * Checks that the token given to start decides the area shown: the vendor token opens orders and
 * products, and the courier token opens vehicle and verification details.
 */
package online.mibefen.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : PartnerApp() {
    @Test fun vendorSeesTheVendorArea() {
        start("token-vendor")
        waitForText("Pedidos")
        waitForText("Productos")
        waitForText("Pedido #101 · Ana Pérez")
    }

    @Test fun courierSeesTheCourierArea() {
        start("token-courier")
        waitForText("Moto · XY9Z87")
        waitForText("Cuenta verificada")
    }
}
