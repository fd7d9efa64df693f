package settingsui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.XmlResourceParser
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import listeners.DialogClickListener
import preferencexml.PreferenceXmlInflater

class SettingsFragment : PreferenceFragmentCompat() {
    val settings: SettingsStore = AppContainer.INSTANCE.settingsLazy.value

    var commandsByKey = LinkedHashMap<Any?, Any?>()

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        return when {
            // Asks for confirmation before restoring the default commands; cancel just closes the
            // dialog.
            preference.key == getString(R.string.pref_key_restore_default_commands) -> {
                val builder = AlertDialog.Builder(l0())
                builder.a.f = getString(R.string.message_restore_default_commands)
                builder.e(R.string.action_ok, DialogClickListener(this, 1))
                builder.c(R.string.action_cancel, null)
                builder.i()
                // Returning true marks the click handled, so the superclass handler is skipped.
                true
            }
            else -> super.onPreferenceTreeClick(preference)
        }
    }

    override fun y0(rootKey: String?) {
        // The preference manager exists only once super.onCreate has run.
        val preferenceManager = q0
                ?: throw RuntimeException("This should be called after super.onCreate.")
        val context: Context = l0()
        preferenceManager.e = true
        val inflater = PreferenceXmlInflater(context, preferenceManager)
        val parser: XmlResourceParser = context.resources.getXml(R.xml.preferences)
        val xmlRoot: Preference = try {
            inflater.inflate(parser)
        } finally {
            // Closed in finally so the parser is released even when inflation throws.
            parser.close()
        }
        (xmlRoot as PreferenceScreen).q(preferenceManager)
        val editor: SharedPreferences.Editor? = preferenceManager.d
        // The editor may be null; any pending edits are applied without blocking.
        editor?.apply()
        preferenceManager.e = false
        var newRoot: PreferenceScreen? = xmlRoot
        if (rootKey != null) {
            val found: Preference? = xmlRoot.E(rootKey)
            // A missing key gives null, which also fails this check, so any key that does not name
            // a PreferenceScreen throws.
            if (found !is PreferenceScreen) {
                throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
            }
            newRoot = found
        }
        val oldRoot: PreferenceGroup? = preferenceManager.g
        // Identity check, so setting the same root again is a no-op.
        if (newRoot !== oldRoot) {
            if (oldRoot != null) {
                oldRoot.t()
            }
            preferenceManager.g = newRoot
            if (newRoot != null) {
                s0 = true
                if (t0) {
                    // Avoids queueing a second copy of message 1 while one is still pending.
                    if (!v0.hasMessages(1)) {
                        v0.obtainMessage(1).sendToTarget()
                    }
                }
            }
        }
    }

    override fun Q() {
        super.Q()
        commandsByKey.clear()
    }

    companion object {
        const val defaultIndex = 0
    }
}
