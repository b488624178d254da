package online.mibefen.app

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * Client of the marketplace API: the base URL and the session token come from the settings
 * (SharedPreferences "mibefen"); calls run off the main thread and answer on it.
 */
class ApiClient(private val context: Context) {
    fun interface Callback {
        fun complete(status: Int, json: JSONObject?, body: String?)
    }

    /**
     * The same "mibefen" preferences hold the base URL override and the "token" sent with
     * authorised calls.
     */
    private val prefs = context.getSharedPreferences("mibefen", Context.MODE_PRIVATE)
    /**
     * A stored "api_base_url" overrides the resource default. It is read once here, so a later
     * change needs a new client.
     */
    val baseUrl: String = prefs.getString("api_base_url", null) ?: context.getString(R.string.api_base_url)
    private val main = Handler(Looper.getMainLooper())

    init {
        // Publishes this client's URL to the file-level apiBaseUrl used by absoluteUrl. The last
        // client constructed wins.
        apiBaseUrl = baseUrl
    }

    fun request(method: String, path: String, body: JSONObject?, auth: Boolean, callback: Callback) =
        call(method, path, auth, "application/json", callback) { body?.toString()?.toByteArray() }

    /** Sends the image's bytes to /api/uploads; the answer holds its server path under "url". */
    fun upload(uri: Uri, folder: String, callback: Callback) =
        call("POST", "/api/uploads?folder=$folder", true, context.contentResolver.getType(uri) ?: "image/jpeg", callback) {
            context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        }

    private fun call(method: String, path: String, auth: Boolean, type: String, callback: Callback, body: () -> ByteArray?) {
        // Each call gets its own thread. The callback always runs on the main looper.
        thread {
            val (status, text) = try {
                val connection = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
                connection.requestMethod = method
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                // The token is read on every call, so a newly stored token applies to the next
                // request.
                if (auth) connection.setRequestProperty("Authorization", "Bearer " + prefs.getString("token", ""))
                body()?.let { bytes ->
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", type)
                    connection.outputStream.use { it.write(bytes) }
                }
                val code = connection.responseCode
                // Codes 400 and up read errorStream, which may be null. A missing body becomes "".
                code to ((if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() } ?: "")
            } catch (e: Exception) {
                // Status 0 marks a failure before any HTTP answer, such as a connect error,
                // timeout or I/O error. The exception text becomes the body.
                0 to (e.message ?: e.toString())
            }
            // Text that is not JSON leaves json null instead of throwing.
            val json = runCatching { JSONObject(text) }.getOrNull()
            // Outside 2xx the server's non-blank "message" is preferred over the raw text. A 2xx
            // answer passes a null body.
            val error = if (status in 200..299) null else json?.optString("message")?.takeIf { it.isNotBlank() } ?: text
            main.post { callback.complete(status, json, error) }
        }
    }
}

/** The server's base URL, for turning its paths into absolute URLs. */
internal var apiBaseUrl = ""
