/*
 * Builds a themed Context for a view from its materialThemeOverlay attribute, wrapping the given
 * context only when an overlay is set and not already applied.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.hk.synovel.media.R;

public final class ThemeOverlayWrapper {
    /**
     * Index 0 is the platform theme attribute and index 1 the app's own; the wrapper prefers index
     * 0.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeOverlayId;
        ContextThemeWrapper wrapper;

        // Resolves the overlay from the XML attributes, then the default style attribute, then the
        // default style resource; 0 means no overlay.
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        themeOverlayId = a.getResourceId(0, 0);
        a.recycle();

        // A context that is already a ContextThemeWrapper with this same overlay id is returned
        // unchanged, so repeated inflation does not stack the overlay twice.
        boolean alreadyWrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;

        if (themeOverlayId != 0 && !alreadyWrapped) {
            wrapper = new ContextThemeWrapper(context, themeOverlayId);

            a = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidThemeId = a.getResourceId(0, 0);
            int appThemeId = a.getResourceId(1, 0);
            a.recycle();

            int theme = androidThemeId != 0 ? androidThemeId : appThemeId;
            if (theme != 0) {
                // Applied on top of the overlay with force true, so a theme set on the view itself
                // overrides values the overlay defined.
                wrapper.getTheme().applyStyle(theme, true);
            }

            return wrapper;
        }
        return context;
    }
}
