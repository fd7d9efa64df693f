/*
 * Forwards a view click to a Kotlin callback held in target, with type choosing how target and
 * holder are cast. For type 0 the file holder's entry and position go to a two-argument callback,
 * and the holder then selects that entry's id. Any other type passes the edit-command holder's
 * model to a one-argument callback.
 */
package app.filebrowser;

import android.view.View;

import app.adapter.BaseViewHolder;
import app.commands.EditCommandModel;
import app.commands.EditCommandViewHolder;

import java.util.Objects;

public final class ClickDispatcher implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final BaseViewHolder holder;

    public ClickDispatcher(Object target, BaseViewHolder holder, int type) {
        this.type = type;
        this.target = target;
        this.holder = holder;
    }

    // Type 0 handles a click on a file row, any other type a click on an edit command
    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // A type that does not match the actual target or holder fails here with
                // ClassCastException only when clicked, not when the dispatcher is built.
                kotlin.jvm.functions.Function2 onClickListener = (kotlin.jvm.functions.Function2) target;
                FileHolder fileHolder = (FileHolder) holder;
                FileEntry fileEntry = fileHolder.entry;
                Objects.requireNonNull(fileEntry);
                Integer position = fileHolder.position;
                Objects.requireNonNull(position);
                onClickListener.invoke(fileEntry, position);
                // The entry is read again after the callback returns, so if the callback replaced
                // it, the new entry's id is selected; if it cleared it, requireNonNull throws.
                FileEntry entry = fileHolder.entry;
                Objects.requireNonNull(entry);
                fileHolder.select(entry.id);
                break;
            default:
                kotlin.jvm.functions.Function1 onClick = (kotlin.jvm.functions.Function1) target;
                EditCommandViewHolder editCommandViewHolder = (EditCommandViewHolder) holder;
                EditCommandModel editCommandModel = editCommandViewHolder.model;
                if (editCommandModel != null) {
                    onClick.invoke(editCommandModel);
                } else {
                    throw new IllegalStateException("Required value was null.");
                }
        }
    }
}
