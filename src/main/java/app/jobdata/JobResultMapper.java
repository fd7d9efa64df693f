package app.jobdata;

import callbacks.CallbackRegistry;

import checks.NullChecks;

import reactive.Mapper;
import reactive.ValueConsumer;

import result.ValueHolder;

public final class JobResultMapper implements Mapper, ValueConsumer {
    /**
     * Both constants are the same kind of object with the same behaviour; each can map and
     * consume.
     */
    public static final JobResultMapper WRAPPER = new JobResultMapper();
    public static final JobResultMapper ERROR_LOGGER = new JobResultMapper();

    @Override 
    public final Object map(Object obj) {
        Job job = (Job) obj;
        NullChecks.checkParameter(job, "it");
        return new ValueHolder(job);
    }

    @Override 
    public final void consume(Object obj) {
        // The value must be a Throwable; anything else fails with a ClassCastException.
        CallbackRegistry.onError((Throwable) obj);
    }
}
