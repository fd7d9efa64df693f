/*
 * Robolectric tests of the main activity, its menu, the about screen, the rate dialog and the
 * splash timing, all run against the real application's settings store. Each test builds its
 * activities fresh. The rate-dialog tests lower the stored delay before launch so the dialog
 * appears at start. They then click a button and idle the main looper so the click's work has
 * finished before settings are read.
 */
package com.hk.synovel.media.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.jobs.JobManagerFragment
import com.hk.synovel.media.R
import com.hk.synovel.media.ui.prefs.SettingsActivity
import deviceinfo.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter, so every read goes through the container that belongs to the current test's
     * application.
     */
    private val settings get() = AppContainer.INSTANCE.settingsStore.value

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startsOnTheJobList() {
        val activity = start()
        // The start destination becomes the nav host's primary navigation fragment.
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is JobManagerFragment)
        // the first start only schedules the rate dialog a day ahead
        assertTrue(ShadowDialog.getLatestDialog() == null)
        // The stored value is a timestamp in epoch milliseconds, and it must lie in the future.
        assertTrue(settings.preferences.getLong(activity.getString(R.string.pref_key_rate_dialog_delay), 0) > System.currentTimeMillis())
    }

    @Test
    fun menuOpensSettingsAndAbout() {
        val activity = start()
        // RoboMenuItem carries just the id, so selection is simulated without inflating a menu.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.item_settings))
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.item_about))
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutShowsTheBundledChangelog() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<android.view.View>(R.id.tvChangelog).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val web = (dialog.findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom)!!).getChildAt(0) as WebView
        assertEquals("file:///android_asset/changelog.html", shadowOf(web).lastLoadedUrl)
        assertTrue(about.assets.open("changelog.html").bufferedReader().readText().contains("WAV"))
    }

    /**
     * Set by rateDialog so the click tests can ask which activity the dialog started.
     */
    private lateinit var main: MainActivity

    private fun rateDialog(): AlertDialog {
        // A timestamp of 1 ms is long past, so the next launch shows the dialog.
        settings.setRateDialogDelay(1)
        main = start()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun click(dialog: AlertDialog, which: Int) {
        // The click's handlers may post work, so the looper is idled before the caller checks
        // settings.
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rateButtonOpensTheStoreAndStoresRated() {
        val dialog = rateDialog()
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market", intent.data!!.scheme)
        assertTrue(settings.getBoolean(R.string.pref_key_is_rated, false))
    }

    @Test
    fun laterStoresOneDayAheadAndNeverStoresRated() {
        var dialog = rateDialog()
        val before = System.currentTimeMillis()
        click(dialog, DialogInterface.BUTTON_NEUTRAL)
        val next = settings.preferences.getLong(main.getString(R.string.pref_key_rate_dialog_delay), 0)
        // Later pushes the next showing at least one day past the moment before the click.
        assertTrue(next >= before + TimeUnit.DAYS.toMillis(1))
        assertFalse(settings.getBoolean(R.string.pref_key_is_rated, false))

        dialog = rateDialog()
        // Declining also stores rated, so the dialog is not shown again.
        click(dialog, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(settings.getBoolean(R.string.pref_key_is_rated, false))
        // A new launch shows no dialog, so the latest dialog is still the one declined above.
        start()
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun splashClosesItsTaskAfterOneSecond() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 900 ms is short of the one-second delay; another 200 ms brings the total to 1100 and
        // past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
    }
}
