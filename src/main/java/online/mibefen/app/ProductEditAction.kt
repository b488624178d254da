/*
 * Wraps an edit handler as a no-argument action that passes it the bound product.
 */
package online.mibefen.app

import org.json.JSONObject

internal class ProductEditAction(
    private val onEdit: (JSONObject) -> Unit,
    private val product: JSONObject
) : () -> Unit {
    override fun invoke() {
        onEdit(product)
    }
}
