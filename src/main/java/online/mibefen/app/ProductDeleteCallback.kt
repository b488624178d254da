package online.mibefen.app

import android.content.Context
import android.widget.Toast
import org.json.JSONObject

internal class ProductDeleteCallback(
    private val context: Context,
    private val onChanged: () -> Unit
) : ApiClient.Callback {
    override fun complete(status: Int, json: JSONObject?, body: String?) {
        // Only 2xx responses trigger a refresh; a failure is shown as a toast.
        if (status in 200..299) onChanged()
        else Toast.makeText(context, body ?: "No se pudo eliminar el producto", Toast.LENGTH_LONG).show()
    }
}
