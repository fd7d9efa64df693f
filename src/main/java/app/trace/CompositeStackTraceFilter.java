/*
 * Caps stack traces at 1024 frames. Shorter traces come back unchanged; longer ones go through the
 * given filters in order, and the head-tail filter trims whatever is still too deep. For example,
 * 1500 frames with one filter that returns 1200 end as 1024 frames.
 */
package app.trace;

public final class CompositeStackTraceFilter implements StackTraceFilter {
    public final HeadTailStackTraceFilter fallbackFilter = new HeadTailStackTraceFilter();
    public final StackTraceFilter[] filters;

    public CompositeStackTraceFilter(StackTraceFilter... filters) {
        this.filters = filters;
    }

    // Each filter is tried on the original trace until one brings it within the limit.
    @Override
    public StackTraceElement[] filter(StackTraceElement[] elements) {
        StackTraceElement[] original = elements;
        if (original.length <= 1024) {
            return original;
        }
        StackTraceElement[] trimmed = elements;
        for (StackTraceFilter candidate : this.filters) {
            if (trimmed.length <= 1024) {
                break;
            }
            // Each candidate receives the full trace, so results never accumulate; a later filter
            // replaces an earlier result, and with no filters the fallback receives the original.
            trimmed = candidate.filter(original);
        }
        if (trimmed.length > 1024) {
            return this.fallbackFilter.filter(trimmed);
        }
        return trimmed;
    }
}
