package online.mibefen.app

import org.json.JSONObject

internal class ProductDeleteCallback(
    private val onChanged: () -> Unit
) : ApiClient.Callback {
    override fun complete(status: Int, json: JSONObject?, body: String?) {
        // Only 2xx responses trigger a refresh; failures are silently ignored.
        if (status in 200..299) onChanged()
    }
}
