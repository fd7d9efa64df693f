/*
 * Has no members besides the nested listener interface, which declares none.
 */
package app.util;

/**
 * Holds the listener type that output creators implement.
 */
public final class OutputSink {
    public interface OutputSinkListener {
    }
}
