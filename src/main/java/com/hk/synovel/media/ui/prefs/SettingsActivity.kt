/*
 * Hosts the settings screen. It inflates the layout, makes the toolbar an action bar with up
 * navigation, and hooks an offset listener onto the app bar. It supplies SettingsFragment as its
 * only fragment and closes itself when up is pressed.
 */
package com.hk.synovel.media.ui.prefs

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import app.ui.SingleFragmentActivity
import com.hk.synovel.media.R
import settingsui.AppBarOffsetListener
import settingsui.CollapsingScrollTask
import settingsui.SettingsFragment
import java.util.LinkedHashMap

class SettingsActivity : SingleFragmentActivity() {

    /**
     * Maps each view id to the view found for it. Only findCachedViewById fills it.
     */
    val viewCache = LinkedHashMap<Int, View>()

    override fun setupContentView() {
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findCachedViewById(R.id.toolbar) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The task is created only when the listener first reads it. NONE mode skips locking, so
        // that read must happen on one thread.
        val scrollTask = lazy(LazyThreadSafetyMode.NONE, CollapsingScrollTask(this))

        (findCachedViewById(R.id.appBarLayout) as AppBarLayout)
            .addOnOffsetChangedListener(AppBarOffsetListener(this, scrollTask))
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun createContentFragment(savedInstanceState: Bundle?): Fragment = SettingsFragment()

    // Looks up a view by id once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // A missing id is not cached, so later calls try findViewById again.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
