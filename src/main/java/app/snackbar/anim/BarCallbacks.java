/*
 * Each call looks the method up by name and parameter types, opens it with setAccessible and
 * invokes it on the bar.
 */
package app.snackbar.anim;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import java.lang.reflect.Method;

/**
 * Reaches BaseTransientBottomBar's package-private onViewShown and onViewHidden, which tell the
 * bar's manager and callbacks that an animation has finished.
 */
final class BarCallbacks {
    static void viewShown(BaseTransientBottomBar bar) {
        call(bar, "onViewShown", new Class<?>[0]);
    }

    static void viewHidden(BaseTransientBottomBar bar, int event) {
        call(bar, "onViewHidden", new Class<?>[]{int.class}, event);
    }

    private static void call(BaseTransientBottomBar bar, String name, Class<?>[] types, Object... args) {
        try {
            // Looked up on BaseTransientBottomBar itself, so a subclass passed in still reaches
            // it; a missing method is a reflection failure.
            Method method = BaseTransientBottomBar.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(bar, args);
        } catch (ReflectiveOperationException e) {
            // Wrapped unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
