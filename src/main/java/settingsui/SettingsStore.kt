/*
 * Reads and writes values in the default SharedPreferences, turning each string-resource id into
 * its key on every call.
 */
package settingsui

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.hk.synovel.media.R

class SettingsStore(val mContext: Context) {
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
    fun getString(resId: Int, defValue: String?): String? = preferences.getString(mContext.getString(resId), defValue)

    /**
     * apply() updates memory at once and writes to disk in the background without reporting
     * failure.
     */
    fun putStringPref(resId: Int, value: String?) = preferences.edit().putString(mContext.getString(resId), value).apply()

    /**
     * False until setPro stores true under the same key.
     */
    val isPro: Boolean
        get() = getBoolean(R.string.pref_key_is_pro, false)

    fun getBoolean(resId: Int, defValue: Boolean): Boolean {
        return preferences.getBoolean(mContext.getString(resId), defValue)
    }

    fun setRateDialogDelay(millis: Long) {
        preferences.edit().putLong(mContext.getString(R.string.pref_key_rate_dialog_delay), millis).apply()
    }

    fun setPro() {
        preferences.edit().putBoolean(mContext.getString(R.string.pref_key_is_pro), true).apply()
    }

    fun setRated() {
        preferences.edit().putBoolean(mContext.getString(R.string.pref_key_is_rated), true).apply()
    }

    /**
     * Defaults to true when the key has never been written.
     */
    val rememberCommands: Boolean
        get() = getBoolean(R.string.pref_key_remember_commands, true)
}
