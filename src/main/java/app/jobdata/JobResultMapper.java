package app.jobdata;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import kotlin.jvm.internal.Intrinsics;

import java.util.Optional;

public final class JobResultMapper implements Function, Consumer {
    /**
     * Both constants are the same kind of object with the same behaviour; each can map and
     * consume.
     */
    public static final JobResultMapper WRAPPER = new JobResultMapper();
    public static final JobResultMapper ERROR_LOGGER = new JobResultMapper();

    @Override 
    public final Object apply(Object obj) {
        Job job = (Job) obj;
        Intrinsics.checkNotNullParameter(job, "it");
        return Optional.of(job);
    }

    @Override 
    public final void accept(Object obj) {
        // The value must be a Throwable; anything else fails with a ClassCastException.
        RxJavaPlugins.onError((Throwable) obj);
    }
}
