/*
 * Shared INSTANCE that gives every new thread the fixed name JobDatabaseThread; the threads it
 * creates are not started here.
 */
package app.jobdata;

import java.util.concurrent.ThreadFactory;

public final class JobThreadFactory implements ThreadFactory {
    public static final JobThreadFactory INSTANCE = new JobThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "JobDatabaseThread");
    }
}
