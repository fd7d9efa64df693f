/*
 * Forwards a click on a path indicator row to the holder's clickListener, passing the holder's
 * current model.
 */
package app.ui;

import android.view.View;

import app.filebrowser.PathIndicatorViewHolder;
import app.filebrowser.ResourceItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class OwnerClickListener implements View.OnClickListener {

    public final Object owner;

    public OwnerClickListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        PathIndicatorViewHolder pathIndicatorViewHolder = (PathIndicatorViewHolder) owner;
        Function1<ResourceItem, Unit> clickListener = pathIndicatorViewHolder.clickListener;
        ResourceItem model = pathIndicatorViewHolder.model;
        // checkNotNull throws if no model has been bound yet, so the listener is never called with
        // null.
        Intrinsics.checkNotNull(model);
        clickListener.invoke(model);
    }
}
