package app.filebrowser;

import java.util.List;

public final class FileListCallback implements q9.d_2 {

    public final FileBrowserViewModel viewModel;

    public FileListCallback(FileBrowserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void d(Object o) {
        FileBrowserViewModel viewModel = this.viewModel;
        List files = (List) o;
        // The list is published unchanged as the new files value; o must be a List.
        viewModel.files.j(files);
    }
}
