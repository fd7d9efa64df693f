package app.snackbar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Listener for the end of a hide animation; the stored event type is passed on to the bar.
 */
public final class SnackbarHideListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;
    public final int eventType;

    public SnackbarHideListener(BaseTransientBottomBar baseTransientBottomBar, int event) {
        this.bar = baseTransientBottomBar;
        this.eventType = event;
    }

    /**
     * Only the end callback is handled; start, cancel and repeat keep the adapter's empty
     * defaults.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        BarCallbacks.viewHidden(this.bar, this.eventType);
    }
}
