/*
 * Drives the vendor's product screen against the seed catalogue, which holds two products.
 * Products are created, edited, refused and deleted through the dialog and the list. products()
 * then reads the catalogue from the server to confirm each change.
 */
package online.mibefen.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductsTest : PartnerApp() {
    /**
     * Every test begins here; the seed product name showing marks the list as loaded.
     */
    private fun openProducts() {
        start("token-vendor")
        click("Productos")
        waitForText("Harina de maíz 1 kg")
    }

    /**
     * Fetched anew on each call, so each assertion sees the server's current catalogue.
     */
    private fun products() = jsonList(server("token-vendor", "/api/vendor/products").getJSONArray("products"))

    @Test fun newProductIsCreatedWithItsPhotos() {
        openProducts()
        click(" Nuevo producto")
        field("Nombre del producto").performTextInput("Café molido 250 g")
        field("Precio").performTextInput("4.5")
        field("Stock").performTextInput("12")
        click(" Agregar fotos")
        // Five copies of one seed image are written to the cache dir and picked at once. pickFiles
        // sends the extra four as ClipData, and 5/5 together with the disabled add button shows
        // that the limit is reached.
        pickFiles((1..5).map { File(context.cacheDir, "producto$it.png").apply { writeBytes(File("stubs/files/product2.png").readBytes()) } })
        waitForText("5/5")
        compose.onNodeWithText(" Máximo 5 fotos").assertIsNotEnabled()
        scrollTo("Bebidas")
        click("Bebidas")
        scrollTo("Guardar producto")
        click("Guardar producto")
        waitUntilGone("Guardar producto")
        waitForText("Café molido 250 g")
        val created = products().first { it.getString("name") == "Café molido 250 g" }
        assertEquals(4.5, created.getDouble("price"), 0.0)
        assertEquals(12, created.getInt("stock"))
        // Bebidas was chosen above, so the server must store the product under category 2.
        assertEquals(2, created.getInt("category_id"))
        assertEquals(5, created.getJSONArray("images").length())
    }

    @Test fun editKeepsTheDigitalSwitchLockedAndRemovesAStoredPhoto() {
        openProducts()
        clickNode(compose.onAllNodesWithContentDescription("Editar")[0])
        waitForText("Editar producto")
        // onNode requires exactly one toggleable node in the dialog, and that switch must stay
        // disabled while editing.
        compose.onNode(isToggleable()).assertIsNotEnabled()
        waitForText("1/5")
        clickNode(compose.onAllNodesWithContentDescription("Eliminar foto")[0])
        waitForText("0/5")
        // The current name is the field's value, so field() finds the field by that text.
        field("Harina de maíz 1 kg").performTextReplacement("Harina de maíz blanca 1 kg")
        scrollTo("Guardar producto")
        click("Guardar producto")
        waitUntilGone("Guardar producto")
        waitForText("Harina de maíz blanca 1 kg")
        val edited: JSONObject = products().first { it.getInt("id") == 1 }
        assertEquals(0, edited.getJSONArray("images").length())
        assertEquals(2, products().size)
    }

    @Test fun refusedProductShowsTheServersMessageInTheDialog() {
        openProducts()
        click(" Nuevo producto")
        field("Nombre del producto").performTextInput("Pan")
        // A non-numeric price is refused first, then a blank name. Each message must appear in the
        // dialog, and the catalogue must keep its two products.
        field("Precio").performTextInput("gratis")
        scrollTo("Guardar producto")
        click("Guardar producto")
        waitForText("El precio debe ser un número positivo")
        field("Precio").performTextReplacement("2")
        field("Pan").performTextReplacement(" ")
        scrollTo("Guardar producto")
        click("Guardar producto")
        waitForText("El nombre del producto es obligatorio")
        assertEquals(2, products().size)
    }

    @Test fun deleteRemovesTheProduct() {
        openProducts()
        clickNode(compose.onAllNodesWithContentDescription("Eliminar")[0])
        waitUntilGone("Harina de maíz 1 kg")
        // Deleting the first row leaves only id 2, so the first listed product is id 1.
        assertEquals(listOf(2), products().map { it.getInt("id") })
    }
}
