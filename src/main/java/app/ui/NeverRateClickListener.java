/*
 * The dialog and the button pressed are ignored; every click goes to the same settings call.
 */
package app.ui;

import android.content.DialogInterface;

import deviceinfo.AppContainer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no state, so one shared instance serves every dialog. It records the user as rated without
 * opening the store.
 */
public final class NeverRateClickListener implements DialogInterface.OnClickListener {
    public static final NeverRateClickListener instance = new NeverRateClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppContainer appContainer = AppContainer.INSTANCE;
        // Before the container is set, a click throws UninitializedPropertyAccessException naming
        // INSTANCE rather than failing on null later.
        if (appContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("INSTANCE");
            throw null;
        }
        appContainer.settingsStore.getValue().setRated();
    }
}
