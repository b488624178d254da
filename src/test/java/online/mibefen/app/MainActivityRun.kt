package online.mibefen.app

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start here, where Robolectric is the Android host: MainActivity against the server
 * in stubs/ for the account whose token -Dtoken names. Prints the texts of the first screen and saves
 * target/screenshot.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityRun : PartnerApp() {
    @Test fun run() {
        start(System.getProperty("token") ?: "token-vendor")
        // Waits until the loading text is gone and more than one text is shown, so the first
        // screen has real content rather than only a placeholder.
        compose.waitUntil(15_000) { texts().none { it == "Cargando…" } && texts().size > 1 }
        Thread.sleep(1500)
        compose.waitForIdle()
        texts().forEach(::println)
        scenario.onActivity { activity ->
            val window = activity.window
            val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
            // PixelCopy answers on the main looper and the PNG is written in that callback, so the
            // waitForIdle below lets it run before the test ends.
            PixelCopy.request(window, bitmap, { File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }, Handler(Looper.getMainLooper()))
        }
        compose.waitForIdle()
    }

    private fun texts() = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap(::texts)

    /**
     * Collects Text from the node and all its descendants, depth first; a node with several text
     * parts gives one string joined by spaces.
     */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")) + node.children.flatMap(::texts)
}
