package tmpwiz

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.lifecycle.ViewModelProviders
import app.createjob.AdViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hk.synovel.media.R
import com.hk.synovel.media.ui.jobmaker.JobMakerActivity
import deviceinfo.AppContainer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
class WizShotTest {
    @Test
    fun shots() {
        val a = Robolectric.buildActivity(JobMakerActivity::class.java).setup().get()
        val f = listOf(File("/tmp/x/a.mp3"), File("/tmp/x/b.mp3"))
        a.onFilesSelected(f)
        BottomSheetBehavior.from(a.findViewById<android.view.View>(R.id.bottomSheetArea)).state = BottomSheetBehavior.STATE_EXPANDED
        val vm = ViewModelProviders.of(a, AppContainer.INSTANCE.viewModelFactory).get(AdViewModel::class.java)
        for (step in listOf(1, 2)) {
            vm.setStep(step)
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(20) }
            val root = a.window.decorView
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            FileOutputStream("/tmp/wiz-step$step.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        vm.selectedCommand = deviceinfo.ConvertCommand.WAV
        vm.setStep(3)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(20) }
        val root = a.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        FileOutputStream("/tmp/wiz-step3.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
