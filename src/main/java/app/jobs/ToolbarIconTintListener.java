package app.jobs;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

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
        DrawerArrowDrawable drawable = this.drawable;
        JobManagerFragment fragment = this.fragment;
        // The offset runs from minus the range to 0. For example, a range of 300 with an offset of
        // -300 sums to 0 and means collapsed. If the range is 0, the collapsed branch wins. -1 is
        // opaque white, and MEASURED_STATE_MASK is opaque black.
        Lazy scrollRange = this.scrollRange;
        // White icons when the app bar is fully collapsed, black when fully expanded.
        if (((Number) scrollRange.getValue()).intValue() + offset == 0) {
            drawable.setColor(-1);
            Drawable overflowIcon = ((Toolbar) fragment.findCachedView(R.id.toolbar)).getOverflowIcon();
            if (overflowIcon != null) {
                DrawableCompat.setTint(overflowIcon, -1);
            }
        } else if (offset == 0) {
            drawable.setColor(ViewCompat.MEASURED_STATE_MASK);
            Drawable overflowIcon = ((Toolbar) fragment.findCachedView(R.id.toolbar)).getOverflowIcon();
            if (overflowIcon != null) {
                DrawableCompat.setTint(overflowIcon, ViewCompat.MEASURED_STATE_MASK);
            }
        }
    }
}
