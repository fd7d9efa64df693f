/*
 * Exercises library pieces under Robolectric, with the plain Application as host: an IPC download
 * service and its callback driven through their Proxy wrappers, a custom step view's measuring,
 * theme-overlay wrapping, device and target-SDK info, a main/disk task executor, Snackbar
 * animation listeners, and a loader that shares one pending file read. Each test builds its own
 * objects from the application of the current test, so no test depends on another's order. Work on
 * other threads reports back through blocking queues with a five-second timeout. Work posted to
 * the main thread runs only when the test idles the shadow main looper.
 */
package app.library

import android.animation.ValueAnimator
import android.app.Application
import android.app.Notification
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import app.arch.TaskExecutor
import app.ipc.FileDownloadCallback
import app.ipc.FileDownloadService
import app.jobcache.JobResultLoader
import app.jobcache.JobStore
import app.snackbar.anim.SnackbarFadeOutListener
import app.snackbar.anim.SnackbarShowListener
import app.theme.ThemeOverlayWrapper
import app.version.TargetSdkVersionProvider
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.hk.synovel.media.R
import com.hk.synovel.media.view.StepIndicator
import com.liulishuo.filedownloader.message.MessageSnapshot
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.message.MessageSnapshotTaker
import com.liulishuo.filedownloader.model.FileDownloadHeader
import deviceinfo.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidLibraryPartsTest {
    /**
     * A getter rather than a stored value, so every access returns the application Robolectric
     * created for the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun ipcProxyCallsReachAStubThroughABinderAndComeBack() {
        // Records the service's side-effecting calls in arrival order; the final assertion
        // compares the whole list, so a lost, duplicated or reordered transaction fails the test.
        val calls = mutableListOf<String>()
        val callback = object : FileDownloadCallback.Stub() {
            override fun onSnapshot(messageSnapshot: MessageSnapshot?) {}
        }
        // Return values are computed from the arguments, so wrong marshalling shows up as a wrong
        // answer: getStatus(3) gives 6, getSoFarBytes(3) gives 4, and getTotalBytes(3) gives
        // 30_000_000_000, which is past the Int range and so checks that a full long crosses
        // intact.
        val service = object : FileDownloadService.Stub() {
            override fun isPaused(id: Int) = id == 7
            override fun getStatus(id: Int) = (id * 2).toByte()
            override fun isTaskRunning(id: Int) = true.also { calls += "running $id" }
            override fun pauseAllTasks() { calls += "pause all" }
            // The `===` check shows whether the callback that arrives is the very object
            // registered; the expected log says it is, because asInterface on a local stub hands
            // back the stub itself.
            override fun registerCallback(cb: FileDownloadCallback?) { calls += "register ${cb === callback}" }
            override fun unregisterCallback(cb: FileDownloadCallback?) { calls += "unregister ${cb === callback}" }
            override fun hasTask(url: String?, path: String?) = url == "u" && path == "p"
            override fun isCompleted(id: Int) = id == 5
            override fun getTotalBytes(id: Int) = id * 10_000_000_000L
            override fun getSoFarBytes(id: Int) = id + 1L
            override fun setForeground(foreground: Boolean) { calls += "foreground $foreground" }
            override fun enqueueTask(url: String?, path: String?, isDirectory: Boolean, progressCount: Int, progressInterval: Int,
                                     retryCount: Int, forceStart: Boolean, taskParams: FileDownloadHeader?, isPartial: Boolean) {
                calls += "enqueue $url $path $isDirectory $progressCount $progressInterval $retryCount $forceStart ${taskParams?.headers} $isPartial"
            }
            override fun isAnyTaskRunning() = true
            override fun startForeground(id: Int, notification: Notification?) { calls += "start $id ${notification?.channelId}" }
            override fun shutdown() { calls += "shutdown" }
        }
        // The service stub is itself a Binder, so wrapping it in its own Proxy sends every call
        // through Parcel marshalling and the stub's onTransact, the same path a remote caller
        // takes, but within one process.
        val proxy = FileDownloadService.Stub.Proxy(service)
        assertTrue(proxy.isPaused(7))
        assertFalse(proxy.isPaused(1))
        assertEquals(6.toByte(), proxy.getStatus(3))
        assertTrue(proxy.isTaskRunning(4))
        assertTrue(proxy.hasTask("u", "p") && !proxy.hasTask("u", "q"))
        assertTrue(proxy.isCompleted(5) && !proxy.isCompleted(6))
        assertEquals(30_000_000_000L, proxy.getTotalBytes(3))
        assertEquals(4L, proxy.getSoFarBytes(3))
        assertTrue(proxy.isAnyTaskRunning())
        proxy.pauseAllTasks()
        proxy.registerCallback(callback)
        proxy.unregisterCallback(callback)
        // A header with one Range entry must survive being written to and read from a Parcel; the
        // log prints it as the map {Range=[bytes=1-]}.
        val header = FileDownloadHeader().apply { add("Range", "bytes=1-") }
        proxy.enqueueTask("u", "p", true, 10, 20, 3, false, header, true)
        // Second enqueue flips every boolean and passes a null header, which must come back as
        // null rather than an empty header.
        proxy.enqueueTask("u", "p", false, 1, 2, 0, true, null, false)
        proxy.setForeground(false)
        // The notification's channel id is the part the service logs, so "start 8 downloads"
        // proves the Notification parcelable crossed with its channel intact.
        proxy.startForeground(8, Notification.Builder(app, "downloads").build())
        proxy.shutdown()
        assertEquals(listOf("running 4", "pause all", "register true", "unregister true", "enqueue u p true 10 20 3 false {Range=[bytes=1-]} true",
            "enqueue u p false 1 2 0 true null false", "foreground false", "start 8 downloads", "shutdown"), calls)

        // The test's callback override ignores snapshots, so delivery is observed through the
        // receiver installed on MessageSnapshotFlow.
        val received = LinkedBlockingQueue<MessageSnapshot>()
        MessageSnapshotFlow.getImpl().setReceiver { received.add(it) }
        // The file holds four bytes, which is why the snapshot for reusing an old file must report
        // smallTotalBytes 4.
        val file = File(app.filesDir, "done.bin").apply { writeText("1234") }
        FileDownloadCallback.Stub.Proxy(callback).onSnapshot(MessageSnapshotTaker.catchCanReusedOldFile(9, file, false))
        // Delivery may happen on another thread, so the test waits up to five seconds; the `!!`
        // fails the test if nothing arrives.
        val snapshot = received.poll(5, TimeUnit.SECONDS)!!
        assertEquals(9, snapshot.id)
        assertEquals(4, snapshot.smallTotalBytes)
        assertSame(callback, FileDownloadCallback.Stub.asInterface(callback))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun stepIndicatorMeasures83By23For3StepsOf20WithGap10AndStroke3() {
        // Builds the attributes in raw px so sizes do not depend on density: three 20px steps plus
        // two 10px gaps make 80, and the 3px stroke named by the test gives 83 wide and 20 + 3 =
        // 23 high.
        fun attrs(current: String) = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.stepIndicatorSize, "20px")
            .addAttribute(R.attr.stepIndicatorGap, "10px")
            .addAttribute(R.attr.stepIndicatorStepCount, "3")
            .addAttribute(R.attr.stepIndicatorCurrentStep, current)
            .build()
        val view = StepIndicator(app, attrs("2"))
        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the view reports exactly the size it
        // wants.
        view.measure(0, 0)
        assertEquals(83, view.measuredWidth)
        assertEquals(23, view.measuredHeight)
        // A current step of 4 with only 3 steps is rejected while the view is constructed.
        assertThrows(IllegalStateException::class.java) { StepIndicator(app, attrs("4")) }
    }

    @Test
    fun themeOverlayIsAppliedOnce() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build()
        // With materialThemeOverlay set, the context comes back wrapped in a ContextThemeWrapper
        // that carries the overlay style.
        val wrapped = ThemeOverlayWrapper.wrapWithOverlay(app, attrs, 0, 0)
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, (wrapped as ContextThemeWrapper).themeResId)
        // Wrapping a context that already carries the overlay returns it unchanged, so nesting
        // does not stack the same overlay twice.
        assertSame(wrapped, ThemeOverlayWrapper.wrapWithOverlay(wrapped, attrs, 0, 0))
        // Without the overlay attribute, the original context is returned with no wrapper.
        assertSame(app, ThemeOverlayWrapper.wrapWithOverlay(app, Robolectric.buildAttributeSet().build(), 0, 0))
    }

    @Test
    fun deviceAndVersionInfo() {
        val info = DeviceInfo(app)
        assertEquals(1L, info.versionCode)
        assertTrue(info.toString().startsWith("App version: 1.0\nApp version code: 1\n"))
        assertEquals(app.applicationInfo.targetSdkVersion.toString(), TargetSdkVersionProvider.INSTANCE.extract(app))
        // A context whose getApplicationInfo returns null makes extract fall back to an empty
        // string instead of throwing.
        val noInfo = object : ContextWrapper(app) {
            override fun getApplicationInfo(): ApplicationInfo? = null
        }
        assertEquals("", TargetSdkVersionProvider.INSTANCE.extract(noInfo))
    }

    @Test
    fun taskExecutorPostsToTheMainThreadAndRunsDiskWorkOffIt() {
        // Robolectric runs the test on its main looper thread, so the singleton sees the caller as
        // main.
        val executor = TaskExecutor.getInstance()
        assertTrue(executor.isMainThread)
        var ranOnMain = false
        // Posting only queues the runnable; ranOnMain stays false until the shadow looper is idled
        // on the next line.
        executor.postToMainThread { ranOnMain = executor.isMainThread }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ranOnMain)
        val onMain = LinkedBlockingQueue<Boolean>()
        // Disk work runs on a pool thread, so the runnable reports false; the poll waits because
        // that thread finishes on its own time.
        executor.executeOnDiskIO { onMain.add(executor.isMainThread) }
        assertEquals(false, onMain.poll(5, TimeUnit.SECONDS))
        // The static main-thread executor also posts to the main looper, so its result appears
        // only after the idle.
        TaskExecutor.sMainThreadExecutor.execute { onMain.add(executor.isMainThread) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, onMain.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun snackbarListenersFadeTheContentAndReportToTheBar() {
        // Snackbar.make looks up from the given view for a parent to attach to, so the FrameLayout
        // is set as the content of a real, set-up activity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val parent = FrameLayout(activity).also(activity::setContentView)
        val bar = Snackbar.make(parent, "m", Snackbar.LENGTH_INDEFINITE)
        val events = mutableListOf<String>()
        bar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onShown(transientBottomBar: Snackbar) { events += "shown" }
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) { events += "dismissed $event" }
        })
        // The bar's view wraps a SnackbarContentLayout as its first child; the listeners animate
        // that layout's message view.
        val content = (bar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
        // Starting the show animation fades the content in, so the message alpha is set to 0
        // first.
        SnackbarShowListener(bar).onAnimationStart(ValueAnimator())
        assertEquals(0f, content.messageView.alpha)
        // The end of the show animation is what reports onShown to the bar's callbacks.
        SnackbarShowListener(bar).onAnimationEnd(ValueAnimator())
        // Fading out starts from full opacity, so the alpha is reset to 1.
        SnackbarFadeOutListener(bar, Snackbar.Callback.DISMISS_EVENT_ACTION).onAnimationStart(ValueAnimator())
        assertEquals(1f, content.messageView.alpha)
        // The end of the fade-out dismisses the bar with the event given to the listener's
        // constructor, which the callback logs.
        SnackbarFadeOutListener(bar, Snackbar.Callback.DISMISS_EVENT_ACTION).onAnimationEnd(ValueAnimator())
        assertEquals(listOf("shown", "dismissed ${Snackbar.Callback.DISMISS_EVENT_ACTION}"), events)
    }

    @Test
    fun jobResultLoaderSharesARunningReadAndReadsAgainOnceItIsDone() {
        // One valid file and one with broken JSON; mode 0 is MODE_PRIVATE, which overwrites the
        // file.
        app.openFileOutput("job.json", 0).use { it.write("""{"id":3}""".toByteArray()) }
        app.openFileOutput("bad.json", 0).use { it.write("{".toByteArray()) }
        // One thread that is held on the gate, so the loader's read stays queued and its task
        // stays pending.
        val pool = Executors.newSingleThreadExecutor()
        val gate = CountDownLatch(1)
        pool.submit { gate.await() }
        val loader = JobResultLoader(pool, JobStore(app, "job.json"))
        // While a read is pending, asking again returns the same task instead of starting a second
        // read.
        val task = loader.result
        assertSame(task, loader.result)
        // Opening the gate lets the queued reads run in order on the single thread.
        gate.countDown()
        val missing = JobResultLoader(pool, JobStore(app, "none.json")).result
        val malformed = JobResultLoader(pool, JobStore(app, "bad.json")).result
        // An empty task submitted to a single-thread pool finishes only after everything queued
        // before it, so waiting on it means all earlier reads are done.
        pool.submit {}.get()
        assertEquals(3, task.result!!.json.getInt("id"))
        // Once the first read has completed, the next request starts a fresh read and so sees the
        // rewritten content.
        app.openFileOutput("job.json", 0).use { it.write("""{"id":4}""".toByteArray()) }
        val again = loader.result
        pool.submit {}.get()
        assertEquals(4, again.result!!.json.getInt("id"))
        // A missing file still completes successfully, but with a null result; malformed JSON also
        // yields null.
        assertTrue(missing.isSuccessful)
        assertNull(missing.result)
        assertNull(malformed.result)
        pool.shutdown()
    }
}
