/*
 * Dialog click handler that calls AppUtils.openStoreListing with the activity, then calls setRated
 * on the settings store; which button was pressed is not checked.
 */
package app.ui;

import android.content.DialogInterface;

import com.hk.synovel.media.ui.MainActivity;

import app.util.AppUtils;
import deviceinfo.AppContainer;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConfirmDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.openStoreListing(activity);
        AppContainer appContainer = AppContainer.INSTANCE;
        // An unset AppContainer.INSTANCE throws an uninitialized-property exception instead of a
        // NullPointerException.
        if (appContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("INSTANCE");
            throw null;
        }
        appContainer.settingsStore.getValue().setRated();
    }
}
