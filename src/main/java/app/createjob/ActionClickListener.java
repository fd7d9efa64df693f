/*
 * Routes a view click on kind. Kind 0 calls onStart on a CreateJobSuccessFragment target, and any
 * other kind passes a RecyclerViewContainer target to handleClick.
 */
package app.createjob;

import android.view.View;

import com.hk.synovel.media.view.RecyclerViewContainer;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CreateJobSuccessFragment createJobSuccessFragment = (CreateJobSuccessFragment) this.target;
                createJobSuccessFragment.onStart();
                return;
            // Every nonzero kind lands here, so the target must be a RecyclerViewContainer or the
            // cast throws ClassCastException.
            default:
                RecyclerViewContainer.handleClick((RecyclerViewContainer) this.target);
                return;
        }
    }
}
