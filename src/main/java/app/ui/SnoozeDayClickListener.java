/*
 * Stateless dialog click handler, shared through instance, that stores now plus one day with
 * SettingsStore.setRateDialogDelay.
 */
package app.ui;

import android.content.DialogInterface;

import deviceinfo.AppContainer;
import kotlin.jvm.internal.Intrinsics;
import settingsui.SettingsStore;

import java.util.concurrent.TimeUnit;

public final class SnoozeDayClickListener implements DialogInterface.OnClickListener {
    public static final SnoozeDayClickListener instance = new SnoozeDayClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppContainer appContainer = AppContainer.INSTANCE;
        if (appContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("INSTANCE");
            throw null;
        }
        SettingsStore settings = appContainer.settingsStore.getValue();
        long currentTimeMillis = System.currentTimeMillis();
        // One day in milliseconds is 86,400,000, so a press at time t stores t + 86,400,000 as an
        // absolute timestamp.
        settings.setRateDialogDelay(TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS) + currentTimeMillis);
    }
}
