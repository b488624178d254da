/*
 * Exercises the vendor store screen: editing the name, logo, map location, payment methods and
 * gallery, then reading the store back from the server to check what was saved. Each test runs
 * openStore first, which waits for the 2/10 gallery counter so later steps find a loaded screen.
 * tapMap reaches into the Android view tree for the map, because Compose finders cannot see it. It
 * then idles the main looper so the tap's effects land before any assertion.
 */
package online.mibefen.app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VendorStoreTest : PartnerApp() {
    private fun openStore() {
        start("token-vendor")
        click("Tienda")
        waitForText("2/10")
    }

    /**
     * Reads the store from the server fresh on each call, so a later call sees later changes.
     */
    private fun store() = server("token-vendor", "/api/vendor/store")

    /** A tap in the middle of the map, as a finger would. */
    private fun tapMap() {
        // Walks the view tree one level per sequence step and stops when a level has no children.
        // It takes the first MapView found and throws if there is none.
        scenario.onActivity { activity ->
            val map = generateSequence(listOf<View>(activity.window.decorView)) { views ->
                views.filterIsInstance<ViewGroup>().flatMap { group -> (0 until group.childCount).map(group::getChildAt) }.takeIf { it.isNotEmpty() }
            }.flatten().filterIsInstance<MapView>().first()
            val time = SystemClock.uptimeMillis()
            // The down and up events share one uptime base, 50 ms apart, at the map's centre.
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, map.width / 2f, map.height / 2f, 0))
            map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, map.width / 2f, map.height / 2f, 0))
        }
        // Advances Robolectric's paused main looper by 500 ms so work scheduled by the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test fun infoLocationImagesAndPaymentsAreSavedTogether() {
        openStore()
        click("Seleccionar logo")
        pickImages("logo.png")
        scrollTo("Nombre comercial")
        field("Bodega La Esquina").performTextReplacement("Bodega La Nueva Esquina")
        scrollTo("Ubicación: toca el mapa")
        tapMap()
        waitForText("Lat ", substring = true)
        // The seeded coordinates must be gone, which shows the tap moved the location.
        compose.onNodeWithText("Lat 10.5061 · Lng -66.9146").assertDoesNotExist()
        scrollTo(" Transferencia")
        // Index 1 is the second toggleable node on screen, and the saved payload must show
        // transferencia enabled afterwards.
        clickNode(compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState))[1])
        scrollTo("Cuenta")
        field("Cuenta").performTextReplacement("0102-0000-11-2233445566")
        click("Actualizar QR")
        pickImages("qr.png")
        waitForText("Seleccionado")
        scrollTo("Guardar información y pagos")
        click("Guardar información y pagos")
        scrollTo("Tienda actualizada")
        val saved = store()
        val shop = saved.getJSONObject("store")
        assertEquals("Bodega La Nueva Esquina", shop.getString("store_name"))
        assertTrue(shop.getString("logo").startsWith("/uploads/vendor_logo/"))
        // A delta of 0.0 accepts any latitude except the seeded 10.5061.
        assertNotEquals(10.5061, shop.getDouble("latitude"), 0.0)
        val payments = saved.getJSONObject("payments")
        assertEquals("0102-0000-11-2233445566", payments.getJSONObject("transferencia").getString("account_number"))
        assertTrue(payments.getJSONObject("transferencia").getBoolean("enabled"))
        assertTrue(payments.getJSONObject("binance").getString("qr_image").startsWith("/uploads/payment_qr/"))
        // pago_movil was never edited, so its seeded phone must survive the combined save.
        assertEquals("0414-5551234", payments.getJSONObject("pago_movil").getString("phone"))
    }

    @Test fun blankNameBlocksTheSaveAndARefusedStoreLeavesPaymentsUnsaved() {
        openStore()
        scrollTo("Nombre comercial")
        field("Bodega La Esquina").performTextReplacement(" ")
        scrollTo("Guardar información y pagos")
        // A name of a single space counts as blank and disables saving.
        compose.onNodeWithText("Guardar información y pagos").assertIsNotEnabled()
        scrollTo("Nombre comercial")
        field(" ").performTextReplacement("Bodega")
        // Swapping the slug for one that the error says another store uses makes the save fail.
        // The checks below then confirm that neither the name nor the edited Binance email was
        // written.
        field("la-esquina").performTextReplacement("moda-caribe")
        scrollTo("Email Binance")
        field("esquina@correo.com").performTextReplacement("otro@correo.com")
        scrollTo("Guardar información y pagos")
        click("Guardar información y pagos")
        scrollTo("Ese enlace ya lo usa otra tienda")
        assertEquals("esquina@correo.com", store().getJSONObject("payments").getJSONObject("binance").getString("email"))
        assertEquals("Bodega La Esquina", store().getJSONObject("store").getString("store_name"))
    }

    @Test fun galleryTakesSeveralPhotosAtOnceAndLosesOne() {
        openStore()
        click(" Subir varias fotos")
        pickImages("product1.png", "product2.png")
        // Two new photos on top of the two seeded ones give 4/10, and the server has them without
        // any separate save.
        waitForText("4/10")
        assertEquals(4, store().getJSONObject("store").getJSONArray("store_photos").length())
        // The first clickable node without text, and the counter falling to 3/10 shows it removed
        // a photo.
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))[0].performClick()
        waitForText("3/10")
        scrollTo("Foto eliminada")
        assertEquals(Green, colorOf("Foto eliminada"))
        val photos = store().getJSONObject("store").getJSONArray("store_photos")
        // Only local2 of the seeded photos remains, so the first seeded photo was the one deleted.
        assertEquals(listOf("/uploads/seed/local2.png"), (0 until 3).map { photos.getString(it) }.filter { it.startsWith("/uploads/seed") })
    }

    @Test fun galleryStopsAtTen() {
        openStore()
        click(" Subir varias fotos")
        // Nine copies of product1.png are picked at once on top of two seeded photos, 11 in all,
        // yet the count must stop at 10.
        pickFiles((1..9).map { File(context.cacheDir, "foto$it.png").apply { writeBytes(File("stubs/files/product1.png").readBytes()) } })
        waitForText("10/10")
        assertEquals(10, store().getJSONObject("store").getJSONArray("store_photos").length())
        compose.onAllNodesWithText(" Subir varias fotos")[0].assertIsNotEnabled()
    }
}
