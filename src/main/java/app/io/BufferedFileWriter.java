/*
 * Opens a file in read-write mode and wraps its descriptor in a buffered stream for writing.
 * Closing shuts the buffered stream first, then the file.
 */
package app.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.util.OutputSink;

public final class BufferedFileWriter implements FileOutput {
    public final RandomAccessFile file;
    public final FileDescriptor fileDescriptor;
    public final BufferedOutputStream output;

    public static final class WriterListener implements OutputSink.OutputSinkListener {
    }

    public BufferedFileWriter(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        this.file = randomAccessFile;
        this.fileDescriptor = randomAccessFile.getFD();
        // The stream writes through the same descriptor as the RandomAccessFile, so both share one
        // file position, which starts at offset 0. Mode "rw" creates a missing file and does not
        // truncate an existing one.
        this.output = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
    }

    public final void close() throws IOException {
        // Closing the buffered stream first flushes its pending bytes while the descriptor is
        // still open.
        this.output.close();
        this.file.close();
    }
}
