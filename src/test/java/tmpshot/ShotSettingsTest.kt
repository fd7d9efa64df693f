package tmpshot

import android.graphics.Bitmap
import android.graphics.Canvas
import com.hk.synovel.media.ui.prefs.SettingsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
class ShotSettingsTest {
    @Test
    fun shot() {
        val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val d = ui.acquire.AcquireDialog(); 
        val root = a.window.decorView
        var b = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(b)); FileOutputStream("/tmp/settings-shot.png").use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        d.show(a.supportFragmentManager, "x"); ShadowLooper.idleMainLooper()
        val r2 = d.dialog!!.window!!.decorView
        b = Bitmap.createBitmap(r2.width, r2.height, Bitmap.Config.ARGB_8888)
        r2.draw(Canvas(b)); FileOutputStream("/tmp/acquire-shot.png").use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
