package app.snackbar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Starts the content fade-in when the bar's show animation starts, and calls the bar back when it
 * ends.
 */
public final class SnackbarShowListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;

    public SnackbarShowListener(BaseTransientBottomBar baseTransientBottomBar) {
        this.bar = baseTransientBottomBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BarCallbacks.viewShown(this.bar);
    }

    /**
     * The message fades from 0 to 1 over 180 ms after a 70 ms delay, so it is fully shown 250 ms
     * after the start.
     */
    @Override
    public final void onAnimationStart(Animator animator) {
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) ((ViewGroup) this.bar.getView()).getChildAt(0);
        snackbarContentLayout.getMessageView().setAlpha(0.0f);
        long duration = 180;
        long startDelay = 70;
        snackbarContentLayout.getMessageView().animate().alpha(1.0f).setDuration(duration).setStartDelay(startDelay).start();
        // The action is faded only while VISIBLE; a hidden or gone action keeps its current
        // alpha.
        if (snackbarContentLayout.getActionView().getVisibility() == View.VISIBLE) {
            snackbarContentLayout.getActionView().setAlpha(0.0f);
            snackbarContentLayout.getActionView().animate().alpha(1.0f).setDuration(duration).setStartDelay(startDelay).start();
        }
    }
}
