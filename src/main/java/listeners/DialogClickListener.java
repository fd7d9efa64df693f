/*
 * Handles the positive button of the dialogs that a SettingsFragment opens. The kind picks the
 * action, and kind 1 is the only action.
 */
package listeners;

import android.content.DialogInterface;

import com.hk.synovel.media.R;

import settingsui.SettingsFragment;

/**
 * Positive button of the settings dialogs. Kind 1 restores the default commands: the remembered
 * convert settings are forgotten, so the convert screens open at their defaults again.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final int kind;

    public DialogClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every other kind does nothing, and the button index is never read.
        if (this.kind == 1) {
            this.fragment.getSettings().putStringPref(R.string.pref_key_last_opus_configs, null);
        }
    }
}
