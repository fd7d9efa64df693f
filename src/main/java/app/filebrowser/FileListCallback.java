/*
 * Receives each file list emitted by an RxJava stream and posts it to the view model's files
 * value, casting it to a raw List.
 */
package app.filebrowser;

import java.util.List;

public final class FileListCallback implements io.reactivex.rxjava3.functions.Consumer<Object> {

    public final FileBrowserViewModel viewModel;

    public FileListCallback(FileBrowserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        List files = (List) o;
        viewModel.files.postValue(files);
    }
}
