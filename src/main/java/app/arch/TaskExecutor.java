/*
 * Holds one shared instance, created lazily with double-checked locking, that sends work to a
 * DefaultTaskExecutor held in mDelegate. Disk work goes to the delegate's executor. Main-thread
 * work goes to the delegate's main-looper handler, which is built on the first post.
 * sMainThreadExecutor forwards each runnable to that same post path.
 */
package app.arch;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutor extends androidx.arch.core.executor.TaskExecutor {
    /**
     * Looks up the instance per call, so it always uses the current mDelegate's main handler.
     */
    public static final Executor sMainThreadExecutor = new Executor() {
        @Override
        public final void execute(Runnable runnable) {
            TaskExecutor.getInstance().postToMainThread(runnable);
        }
    };
    /**
     * Volatile is what makes the lock-free check in getInstance work: a thread that reads a
     * non-null value sees a fully built object.
     */
    public static volatile TaskExecutor sInstance;
    public DefaultTaskExecutor mDefaultTaskExecutor;
    public DefaultTaskExecutor mDelegate;

    public TaskExecutor() {
        DefaultTaskExecutor defaultTaskExecutor = new DefaultTaskExecutor();
        this.mDefaultTaskExecutor = defaultTaskExecutor;
        // Both fields start as one and the same object.
        this.mDelegate = defaultTaskExecutor;
    }

    public static TaskExecutor getInstance() {
        // Once the instance exists, this returns it without taking the lock.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (TaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new TaskExecutor();
            }
        }
        return sInstance;
    }

    @Override
    public final void executeOnDiskIO(Runnable runnable) {
        this.mDelegate.executor.execute(runnable);
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public final void postToMainThread(Runnable runnable) {
        DefaultTaskExecutor defaultTaskExecutor = this.mDelegate;
        // The second check inside the lock means two threads that both see null here still build
        // only one handler.
        if (defaultTaskExecutor.mainHandler == null) {
            synchronized (defaultTaskExecutor.lock) {
                if (defaultTaskExecutor.mainHandler == null) {
                    defaultTaskExecutor.mainHandler = DefaultTaskExecutor.createHandler(Looper.getMainLooper());
                }
            }
        }
        defaultTaskExecutor.mainHandler.post(runnable);
    }
}
