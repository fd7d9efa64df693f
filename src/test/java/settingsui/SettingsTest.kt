/*
 * Checks the settings screen and the pro offer under Robolectric, reading the app's shared
 * settingsStore from AppContainer to see what each action saved. openSettings launches
 * SettingsActivity and returns its SettingsFragment, and tap clicks a preference row and drains
 * the main looper. opus runs the Opus settings page through a full open and close so its stored
 * values can be read back. The purchase tests show AcquireDialog with an AcquireListener and steer
 * the outcome only through the BillingClient stub's paid flag.
 */
package settingsui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import app.ui.opus.OpusSettingsFragment
import billing.BillingClient
import com.hk.synovel.media.R
import com.hk.synovel.media.ui.prefs.SettingsActivity
import deviceinfo.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import store.AcquireListener
import ui.acquire.AcquireDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter, so each use reads the container's current store rather than one captured when the
     * test object was built.
     */
    private val settings get() = AppContainer.INSTANCE.settingsStore.value

    private fun openSettings(): SettingsFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The cast throws if fragmentContainer does not hold a SettingsFragment.
        return activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as SettingsFragment
    }

    /** Clicks the preference row at [position], as a user taps it. */
    private fun SettingsFragment.tap(position: Int) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !!
        // then throws.
        listView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idling runs what the click posted, such as showing a dialog or saving the pref, before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the Opus settings page, optionally changes it, closes it; gives what it opened with. */
    private fun opus(quality: Int? = null, trim: Boolean? = null): Pair<Int, Boolean> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val page = OpusSettingsFragment()
        // commitNow attaches the fragment at once, so requireView works on the next line.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val bar = page.requireView().findViewById<SeekBar>(R.id.sbAudioQuality)
        val box = page.requireView().findViewById<CheckBox>(R.id.cbTrimSilence)
        // Read before any change, so the pair is what the page opened with.
        val opened = bar.progress to box.isChecked
        quality?.let { bar.progress = it }
        trim?.let { box.isChecked = it }
        // Pausing, stopping and destroying the host is the close. The reopen checks in the tests
        // show whether that close saved the changes.
        host.pause().stop().destroy()
        return opened
    }

    @Test
    fun showsThePreferencesUnderTheCollapsingToolbar() {
        val fragment = openSettings()
        // Exactly two rows: remember commands at position 0 and restore defaults at 1, the
        // positions that tap uses below.
        assertEquals(2, fragment.listView.adapter!!.itemCount)
        assertNotNull(fragment.findPreference<Preference>(getString(R.string.pref_key_remember_commands)))
        assertNotNull(fragment.findPreference<Preference>(getString(R.string.pref_key_restore_default_commands)))
        assertEquals(View.VISIBLE, fragment.requireActivity().findViewById<View>(R.id.collapsingToolbar).visibility)
    }

    @Test
    fun rememberCommandsDecidesWhetherOpusOpensAsLastLeft() {
        val defaults = opus()
        // Adding 3 modulo 11 keeps the quality within 0 to 10 and always different from the
        // default, e.g. 9 gives 12 % 11 = 1. The trim box is flipped.
        val changed = (defaults.first + 3) % 11 to !defaults.second
        opus(changed.first, changed.second)
        // The first tap turns rememberCommands off, so it starts on and the changes above were
        // remembered.
        openSettings().tap(0)
        assertFalse(settings.rememberCommands)
        // With remembering off, the page opens with its defaults.
        assertEquals(defaults, opus())
        openSettings().tap(0)
        assertTrue(settings.rememberCommands)
        // Back on, the page shows the values saved earlier, so switching it off hid them without
        // deleting them.
        assertEquals(changed, opus())
    }

    @Test
    fun restoreDefaultCommandsAsksThenClearsOnOk() {
        // A stored Opus config, so the restore has something to clear.
        settings.putStringPref(R.string.pref_key_last_opus_configs, "{\"audioQuality\":3}")
        openSettings().tap(1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Still stored while the dialog is open: nothing is cleared until OK.
        assertNotNull(settings.getString(R.string.pref_key_last_opus_configs, null))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idle so the work OK posted has run before the pref is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(settings.getString(R.string.pref_key_last_opus_configs, null))
    }

    /** Shows the pro offer over the settings screen, with its listener set once it is up. */
    private fun offer(): AcquireDialog {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val acquire = AcquireDialog()
        acquire.show(activity.supportFragmentManager, "acquire")
        // show commits the fragment asynchronously, and idling creates its dialog and view, so
        // requireView and dialog work in the tests.
        shadowOf(Looper.getMainLooper()).idle()
        acquire.listener = AcquireListener(activity, settings)
        return acquire
    }

    @Test
    fun anUnpaidAnswerBringsTheOfferBackAndCloseDismissesIt() {
        val acquire = offer()
        val view = acquire.requireView()
        val window = acquire.dialog!!
        // With paid false, the stub's billing flow answers unpaid at once.
        view.findViewById<View>(R.id.state_button).performClick()
        // The offer comes back: the wait screen is hidden and the buy and close buttons are
        // visible again.
        assertEquals(View.GONE, view.findViewById<View>(R.id.screen_wait).visibility)
        assertTrue(view.findViewById<View>(R.id.state_button).isShown && view.findViewById<View>(R.id.closeAcquire).isShown)
        assertFalse(settings.isPro)
        view.findViewById<View>(R.id.closeAcquire).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(window.isShowing)
    }

    @Test
    fun onlyAReportedPurchaseMakesTheAppProAndClosesTheOffer() {
        val acquire = offer()
        val window = acquire.dialog!!
        BillingClient.setPaid(true)
        // BillingClient is a process-wide object, so the finally resets paid even if the click
        // throws, keeping later tests unpaid.
        try {
            acquire.requireView().findViewById<View>(R.id.state_button).performClick()
        } finally {
            BillingClient.setPaid(false)
        }
        // Idle so the dismissal posted by the purchase result has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.isPro)
        assertFalse(window.isShowing)
    }

    /**
     * Resolves string resources, including the pref keys above, from the container's context.
     */
    private fun getString(id: Int) = AppContainer.INSTANCE.context.getString(id)
}
