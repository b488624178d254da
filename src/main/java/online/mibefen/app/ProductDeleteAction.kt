/*
 * Deletes the bound product through the vendor API when invoked; ProductDeleteCallback then
 * refreshes on success or shows a toast.
 */
package online.mibefen.app

import android.content.Context
import org.json.JSONObject

internal class ProductDeleteAction(
    private val context: Context,
    private val api: ApiClient,
    private val product: JSONObject,
    private val onChanged: () -> Unit
) : () -> Unit {
    override fun invoke() {
        api.request(
            "DELETE",
            "/api/vendor/products/${product.optString("id")}",
            null,
            true,
            ProductDeleteCallback(context, onChanged)
        )
    }
}
