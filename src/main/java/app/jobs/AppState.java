/*
 * Holds no state; readiness is the app container's initialized flag.
 */
package app.jobs;

import deviceinfo.AppContainer;

/**
 * Whether the app has finished starting, so that its screens may start other apps.
 */
public final class AppState {

    public static boolean isReady () {
        return AppContainer.Companion.getInitialized();
    }
}
