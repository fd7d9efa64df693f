/*
 * Preference screen loaded from R.xml.preferences that intercepts one preference key to show a
 * confirmation dialog and passes every other click to the default handling.
 */
package settingsui

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import listeners.DialogClickListener

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * Taken from the app container's settingsStore when the fragment is constructed.
     */
    val settings: SettingsStore = AppContainer.INSTANCE.settingsStore.value

    var commandsByKey = LinkedHashMap<Any?, Any?>()

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        return when {
            // Returning true marks the click handled; OK gets a DialogClickListener built with
            // this fragment and 1, while Cancel only dismisses.
            preference.key == getString(R.string.pref_key_restore_default_commands) -> {
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage(getString(R.string.message_restore_default_commands))
                builder.setPositiveButton(R.string.action_ok, DialogClickListener(this, 1))
                builder.setNegativeButton(R.string.action_cancel, null)
                builder.show()
                true
            }
            else -> super.onPreferenceTreeClick(preference)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied when the view is destroyed, so nothing carries across view recreation.
        commandsByKey.clear()
    }
}
