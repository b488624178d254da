package online.mibefen.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.core.content.FileProvider
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/**
 * Runs MainActivity for one seed account against the server in stubs/ (started per test, so each
 * test begins from the seed). The data network is off so that osmdroid fetches no tiles; the camera
 * and the gallery are answered here, as the phone would.
 */
abstract class PartnerApp {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: Process
    private lateinit var baseUrl: String
    lateinit var scenario: ActivityScenario<MainActivity>
    val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before fun startServer() {
        // Port 0 lets the server choose a free port; its first output line is read as that port,
        // so nothing may be printed before it, stderr included.
        server = ProcessBuilder("python3", "stubs/server.py", "0").redirectErrorStream(true).start()
        baseUrl = "http://127.0.0.1:" + server.inputStream.bufferedReader().readLine().trim()
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // FileProvider keeps its roots across tests, while Robolectric gives each test a new cache dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @After fun stopServer() {
        // The scenario exists only once start() ran; a test that failed earlier has nothing to
        // close.
        if (::scenario.isInitialized) scenario.close()
        // Ending the process drops its state, so the next test's server starts from the seed
        // again.
        server.destroy()
    }

    fun start(token: String) {
        // commit() writes synchronously, so the base URL and token are stored before the activity
        // launches and reads them.
        context.getSharedPreferences("mibefen", 0).edit().putString("api_base_url", baseUrl).putString("token", token).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(15_000) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    fun waitUntilGone(text: String) = compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    /** The text field that shows this label or value. */
    fun field(text: String) = compose.onNode(hasText(text) and hasSetTextAction())

    fun click(text: String) {
        waitForText(text)
        clickNode(compose.onNodeWithText(text))
    }

    /** Scrolls the node into view where it stands in a list, then clicks it. */
    fun clickNode(node: SemanticsNodeInteraction) {
        // Nodes outside a scrollable parent cannot scroll; that failure is ignored and the click
        // still happens.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Scrolls the list on top (a dialog's, else the screen's) until the text is shown. */
    fun scrollTo(text: String) = compose.waitUntil(15_000) {
        // onLast takes the last vertical scroller, which is a dialog's while one is open;
        // horizontal rows are excluded by the axis range. The wait retries while the text is not
        // yet composed.
        runCatching { compose.onAllNodes(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).onLast().performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    /** The camera: writes an image to the Uri that the app handed it and reports success. */
    fun takePhoto() = answer { request ->
        val uri = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The target file is cacheDir plus the Uri's last segment, so it only lands where the app
        // reads it when the Uri names a file directly in the cache dir.
        File(context.cacheDir, uri.lastPathSegment!!).writeBytes(File("stubs/files/qr.png").readBytes())
        Intent()
    }

    /** The gallery: returns the picked seed images as file Uris. */
    fun pickImages(vararg names: String) = pickFiles(names.map { File("stubs/files/$it") })

    fun pickFiles(files: List<File>) = answer {
        val uris = files.map { Uri.fromFile(it.absoluteFile) }
        // The first Uri goes in data; with two or more, clipData holds all of them, the first
        // included again. An empty list throws here.
        Intent().setData(uris[0]).apply {
            if (uris.size > 1) clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
    }

    private fun answer(result: (Intent) -> Intent) {
        // Idles first so the app has already launched the request being answered.
        compose.waitForIdle()
        scenario.onActivity {
            // Takes the next pending request for a result, so each call answers one launch, in
            // order.
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, result(request.intent))
        }
        compose.waitForIdle()
    }

    /** The colour that the text is drawn in. */
    fun colorOf(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        // The action fills the list with one layout per text in the node; only the first is read.
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        return layouts[0].layoutInput.style.color
    }

    /** Asks the server directly, as the account with this token, to check what the app left there. */
    fun server(token: String, path: String): JSONObject {
        // HttpURLConnection throws from inputStream on an error status, so a refused request fails
        // the test.
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }
}
