/*
 * Listens to a bar's exit animation. When the animation starts, the message view, and the action
 * view only while it is VISIBLE, fade from fully opaque to transparent over 180 ms with no delay;
 * when it ends, the bar and the stored event type go to BarCallbacks.viewHidden. The bar's view
 * must hold a SnackbarContentLayout as its first child, or the cast in onAnimationStart throws.
 */
package app.snackbar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarFadeOutListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;
    public final int eventType;

    public SnackbarFadeOutListener(BaseTransientBottomBar baseTransientBottomBar, int event) {
        this.bar = baseTransientBottomBar;
        this.eventType = event;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BarCallbacks.viewHidden(this.bar, this.eventType);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) ((ViewGroup) this.bar.getView()).getChildAt(0);
        // Alpha is reset to 1 first so the fade always starts from fully opaque, even if an
        // earlier animation left it partly faded.
        snackbarContentLayout.getMessageView().setAlpha(1.0f);
        long duration = 180;
        long startDelay = 0;
        snackbarContentLayout.getMessageView().animate().alpha(0.0f).setDuration(duration).setStartDelay(startDelay).start();
        // The action is faded only while VISIBLE; otherwise its alpha is left as is.
        if (snackbarContentLayout.getActionView().getVisibility() == View.VISIBLE) {
            snackbarContentLayout.getActionView().setAlpha(1.0f);
            snackbarContentLayout.getActionView().animate().alpha(0.0f).setDuration(duration).setStartDelay(startDelay).start();
        }
    }
}
