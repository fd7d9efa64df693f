/*
 * Fills the wizard's text view by formatting the received string into the model's format pattern;
 * for example, "Input: %s" with "abc" shows "Input: abc".
 */
package app.jobs;

import io.reactivex.rxjava3.functions.Consumer;

public final class TextSetCallback implements Consumer {
    public final WizardFragment owner;
    public final TextModel model;

    public TextSetCallback (WizardFragment owner, TextModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final void accept (Object result) {
        String inputParsed = (String) result;

        owner.textView.setText(String.format(model.format, inputParsed));
    }
}
