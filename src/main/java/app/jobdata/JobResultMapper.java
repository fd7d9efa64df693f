/*
 * One class serves two roles through two singletons: as a Function it wraps a Job in Optional.of,
 * which throws on null, and as a Consumer it forwards a Throwable to RxJavaPlugins.onError.
 */
package app.jobdata;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Optional;

public final class JobResultMapper implements Function, Consumer {
    public static final JobResultMapper WRAPPER = new JobResultMapper();
    public static final JobResultMapper ERROR_LOGGER = new JobResultMapper();

    @Override 
    public final Object apply(Object obj) {
        return Optional.of((Job) obj);
    }

    @Override 
    public final void accept(Object obj) {
        RxJavaPlugins.onError((Throwable) obj);
    }
}
