/*
 * Handles view clicks on kind. Kind 0 moves a ConfigurationFragment's view model back one step and
 * refreshes its buttons. Any other kind passes the row's bound OutputFileModel and its adapter
 * position to an edit callback.
 */
package app.createjob;

import android.view.View;

import kotlin.jvm.internal.Ref;

import app.output.OutputFileModel;
import app.output.OutputFileViewHolder;

import kotlin.jvm.functions.Function2;

/**
 * extra's type depends on kind: an IntRef for kind 0, a Function2 callback otherwise.
 */
public final class StepClickListener implements View.OnClickListener {
    public final Object extra;
    public final int kind;
    public final Object target;

    public StepClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConfigurationFragment configurationFragment = (ConfigurationFragment) this.target;
                Ref.IntRef step = (Ref.IntRef) this.extra;
                // The IntRef is read at click time, so later changes to it count; for example,
                // element 3 sets step 2.
                configurationFragment.getViewModel().setStep(step.element - 1);
                configurationFragment.updateButtons();
                return;
            default:
                OutputFileViewHolder outputFileViewHolder = (OutputFileViewHolder) this.target;
                Function2 onEdit = (Function2) this.extra;
                // A click is ignored while getAdapterPosition() returns -1.
                if (outputFileViewHolder.getAdapterPosition() != -1) {
                    OutputFileModel outputFileModel = outputFileViewHolder.boundModel;
                    if (outputFileModel != null) {
                        // getAdapterPosition() is called again here, so onEdit gets its value at this moment.
                        onEdit.invoke(outputFileModel, outputFileViewHolder.getAdapterPosition());
                        return;
                    }
                    // A holder with a valid position but no bound model makes the click throw.
                    throw new IllegalStateException("Required value was null.");
                }
                return;
        }
    }
}
