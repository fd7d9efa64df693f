package app.jobs;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.hk.synovel.media.R;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.Lazy;

/**
 * Recolors the drawable and the toolbar overflow icon only when the app bar reaches one end of its
 * scroll. Between the ends, the last color stays.
 */
public final class ToolbarIconTintListener implements AppBarLayout.OnOffsetChangedListener {
    public final DrawerArrowDrawable drawable;
    public final JobManagerFragment fragment;
    public final Lazy scrollRange;

    public ToolbarIconTintListener (DrawerArrowDrawable drawable, JobManagerFragment fragment, Lazy scrollRange) {
        this.drawable = drawable;
        this.fragment = fragment;
        this.scrollRange = scrollRange;
    }

    @Override
    public final void onOffsetChanged (AppBarLayout appBarLayout, int offset) {
        // The offset runs from minus the range to 0. For example, a range of 300 with an offset of
        // -300 sums to 0 and means collapsed. If the range is 0, the collapsed branch wins.
        // White icons when the app bar is fully collapsed, black when fully expanded.
        if (((Number) scrollRange.getValue()).intValue() + offset == 0) {
            drawable.setColor(Color.WHITE);
            Drawable overflowIcon = ((Toolbar) fragment.findCachedView(R.id.toolbar)).getOverflowIcon();
            if (overflowIcon != null) {
                DrawableCompat.setTint(overflowIcon, Color.WHITE);
            }
        } else if (offset == 0) {
            drawable.setColor(Color.BLACK);
            Drawable overflowIcon = ((Toolbar) fragment.findCachedView(R.id.toolbar)).getOverflowIcon();
            if (overflowIcon != null) {
                DrawableCompat.setTint(overflowIcon, Color.BLACK);
            }
        }
    }
}
