/*
 * Builds labels that end in an int, using Java string concatenation.
 */
package util;

public final class StringUtil {
    /**
     * The prefix followed by the number, e.g. 7 and "Thread:" give "Thread:7".
     */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
