/*
 * Checks AppUtils helpers under Robolectric: deleting, listing and creating directories in a JUnit
 * temporary folder; reader helpers that must close their reader even when the line action throws;
 * JSON flattening; bit and number mapping; the store-listing fallback; and the changelog dialog.
 * Helpers that need a Context get either a ContextWrapper that intercepts startActivity or a real
 * activity built by Robolectric, whose dialogs are read back through ShadowDialog.
 */
package app.library

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ContextWrapper
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.util.AppUtils
import com.hk.synovel.media.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileNotFoundException
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun fileHelpers() {
        val root = tmp.newFolder("root")
        File(root, "a/b").mkdirs()
        File(root, "a/b/f.txt").writeText("x")
        // Deletes the nested directories and file, and then the root itself.
        AppUtils.deleteTree(root)
        assertFalse(root.exists())
        // For a plain file File.listFiles returns null; the helper turns that into an empty array.
        assertEquals(0, AppUtils.listFilesOrEmpty(tmp.newFile("plain")).size)

        val dir = File(tmp.root, "n/m")
        // Missing parents are created too, and the same File object is returned for chaining.
        assertSame(dir, AppUtils.ensureDirectory(dir))
        assertTrue(dir.isDirectory)
        // A path under a regular file can never become a directory, so creation fails with
        // FileNotFoundException.
        assertThrows(FileNotFoundException::class.java) { AppUtils.ensureDirectory(File(tmp.newFile("file"), "sub")) }
    }

    @Test
    fun textHelpersReadAllAndCloseTheReader() {
        // Counts close calls: the normal pass and the pass whose action throws must both close,
        // giving 2.
        var closed = 0
        fun reader(text: String) = object : StringReader(text) {
            override fun close() = super.close().also { closed++ }
        }
        val lines = mutableListOf<String>()
        AppUtils.forEachLineOf(reader("a\nb")) { lines += it }
        assertEquals(listOf("a", "b"), lines)
        // error(it) throws IllegalStateException inside the action; it must propagate out of
        // forEachLineOf after the reader is closed.
        assertThrows(IllegalStateException::class.java) { AppUtils.forEachLineOf(reader("a")) { error(it) } }
        assertEquals(2, closed)

        // A 10000-character input checks that readAll keeps reading until the end, not just one
        // read's worth.
        assertEquals("x".repeat(10000), AppUtils.readAll(StringReader("x".repeat(10000))))
        val json = JSONObject("""{"a":1,"b":{"c":2},"n":null}""")
        // Every value becomes a string: a nested object as its JSON text, and JSON null as the
        // text null.
        assertEquals(mapOf("a" to "1", "b" to """{"c":2}""", "n" to "null"), AppUtils.jsonToMap(json))
    }

    @Test
    fun numberHelpers() {
        // hasFlags(value, flags) holds when every bit of flags is set in value: 6 (110) contains 4
        // (100), 4 lacks the 2 bit of 6, and zero flags always hold.
        assertTrue(AppUtils.hasFlags(6, 4))
        assertFalse(AppUtils.hasFlags(4, 6))
        assertTrue(AppUtils.hasFlags(0, 0))
        assertEquals(3, AppUtils.getEnumNumber(5))
        assertThrows(IllegalArgumentException::class.java) { AppUtils.getEnumNumber(1) }
        // Indexes 0 to 5 map to 2 to 7, and index 6 wraps round to 0.
        assertEquals(listOf(2, 3, 4, 5, 6, 7, 0), (0..6).map(AppUtils::indexToValue))
    }

    @Test
    fun storeListingFallsBackToTheWebListingInAChooser() {
        val app = RuntimeEnvironment.getApplication()
        val started = mutableListOf<Intent>()
        // Throws for market-scheme intents, as if no store app were installed, and records every
        // other intent it is asked to start.
        val context = object : ContextWrapper(app) {
            override fun startActivity(intent: Intent) {
                if (intent.data?.scheme == "market") throw ActivityNotFoundException()
                started += intent
            }
        }
        AppUtils.openStoreListing(context)
        // single() asserts that exactly one intent was started after the failed market attempt:
        // the chooser fallback.
        val chooser = started.single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(app.getString(R.string.open_play_store), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser carries the web listing as its target intent.
        val target = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.hk.synovel.media", target.dataString)
    }

    @Test
    fun changelogShowsTheAssetPageInADialog() {
        // A real, set-up activity is needed so the dialog has a window to show in.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppUtils.showChangelog(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // AlertDialog places a custom view in its custom frame, and the WebView is that frame's
        // first child.
        val web = dialog.findViewById<FrameLayout>(R.id.custom)!!.getChildAt(0) as WebView
        assertEquals("file:///android_asset/changelog.html", shadowOf(web).lastLoadedUrl)
        // The WebView gets the margin_normal dimension as its left margin.
        val margin = activity.resources.getDimensionPixelOffset(R.dimen.margin_normal)
        assertEquals(margin, (web.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
    }
}
