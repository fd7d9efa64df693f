/*
 * Shows the main layout and decides, on each creation, whether to ask for a rating; it uses a
 * stored due time and an is-rated flag. The options menu opens settings or about, and start()
 * opens this screen from any Context.
 */
package com.hk.synovel.media.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import app.ui.BaseActivity
import app.ui.ConfirmDialogClickListener
import app.ui.OpenAboutAction
import app.ui.OpenSettingsAction
import app.ui.NeverRateClickListener
import app.ui.SnoozeDayClickListener
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import java.util.concurrent.TimeUnit

/**
 * The main screen: hosts the job list (the start destination of nav_main) and asks for a rating.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val settings = AppContainer.INSTANCE.settingsStore.value
        // A value of 0 means no due time has been stored yet.
        val rateTime = settings.preferences.getLong(getString(R.string.pref_key_rate_dialog_delay), 0L)
        if (rateTime == 0L) {
            // The first start only sets the time, one day ahead.
            settings.setRateDialogDelay(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
        } else if (!settings.getBoolean(R.string.pref_key_is_rated, false) && rateTime <= System.currentTimeMillis()) {
            // The dialog shows only when a due time exists, has passed and the app isn't marked
            // rated. For example, a first start at time T stores T plus 86,400,000 ms, and any
            // start before then shows nothing.
            AlertDialog.Builder(this)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.action_rate, ConfirmDialogClickListener(this))
                .setNeutralButton(R.string.action_later, SnoozeDayClickListener.instance)
                .setNegativeButton(R.string.action_never, NeverRateClickListener.instance)
                .show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each action object is called through its invoke operator right after it is made.
            R.id.item_settings -> OpenSettingsAction(this)()
            R.id.item_about -> OpenAboutAction(this)()
            else -> return super.onOptionsItemSelected(item)
        }
        // true tells the framework the item was handled; every other id falls through to the base
        // class.
        return true
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
