/*
 * Holds shared pieces for moving work between threads: a fixed pool of four threads, a lock
 * object, and a main-thread handler field that starts null.
 */
package app.arch;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs disk work on a pool of four threads; the main-thread handler is made on first use.
 */
public final class DefaultTaskExecutor {
    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Volatile, so a handler set by one thread is seen by the others.
     */
    public volatile Handler mainHandler;

    /**
     * An asynchronous handler where the platform has one, so posts are not held back by sync
     * barriers.
     */
    public static Handler createHandler(Looper looper) {
        // Handler.createAsync is available only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        }
        return new Handler(looper);
    }
}
