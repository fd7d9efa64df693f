/*
 * Takes a trace's frames and returns the array to keep instead.
 */
package app.trace;

/**
 * Shortens a stack trace that is too deep to keep whole.
 */
public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] elements);
}
