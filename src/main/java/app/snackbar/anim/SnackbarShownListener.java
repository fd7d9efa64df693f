/*
 * Reports the bar as shown through BarCallbacks.viewShown once its animation ends; unlike
 * SnackbarShowListener, it changes no child views.
 */
package app.snackbar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarShownListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;

    public SnackbarShownListener(BaseTransientBottomBar baseTransientBottomBar) {
        this.bar = baseTransientBottomBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BarCallbacks.viewShown(this.bar);
    }
}
