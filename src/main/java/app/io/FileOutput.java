/*
 * Declares only close, which may fail with an IOException.
 */
package app.io;

import java.io.IOException;

/**
 * An output that a download is written to.
 */
public interface FileOutput {
    void close() throws IOException;
}
