/*
 * Writes the index of the tapped row of a single-choice dialog into slot 0 of the array it shares
 * with SwitchJobOkListener.
 */
package app.jobs;

import android.content.DialogInterface;

public final class SelectionListener implements DialogInterface.OnClickListener {
    public final Integer[] selected;


    public SelectionListener (Integer[] selected) {
        this.selected = selected;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which) {
        selected[0] = which;
    }
}
