/*
 * Shows the version name, read through DeviceInfo, and opens the changelog when that entry is
 * tapped; Up is enabled in the action bar.
 */
package com.hk.synovel.media.ui

import android.os.Bundle
import android.widget.TextView
import app.ui.BaseActivity
import app.util.AppUtils
import com.hk.synovel.media.R
import deviceinfo.DeviceInfo

/**
 * The app's name and version, and an entry that shows the changelog.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // about_version takes the version name as its format argument.
        findViewById<TextView>(R.id.tvVersion).text = getString(R.string.about_version, DeviceInfo(this).versionName)
        findViewById<TextView>(R.id.tvChangelog).setOnClickListener { AppUtils.showChangelog(this) }
    }
}
