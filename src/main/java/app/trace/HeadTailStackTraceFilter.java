/*
 * Trims a trace deeper than maxDepth, 1024 by default, to exactly maxDepth frames taken from its
 * start and end. As an ObjectFactory it also creates an unstarted HandlerThread whose name is
 * built from maxDepth.
 */
package app.trace;

import android.os.HandlerThread;

import util.ObjectFactory;
import util.StringUtil;

public final class HeadTailStackTraceFilter implements StackTraceFilter, ObjectFactory {
    public final int maxDepth;

    public HeadTailStackTraceFilter() {
        this.maxDepth = 1024;
    }

    public HeadTailStackTraceFilter(int i) {
        this.maxDepth = i;
    }

    // Keeps the first and the last frames of a trace that is too deep.
    @Override
    public StackTraceElement[] filter(StackTraceElement[] elements) {
        if (elements.length <= this.maxDepth) {
            return elements;
        }
        // Any odd frame goes to the head: maxDepth 5 keeps 3 head and 2 tail frames, and 1024
        // keeps 512 of each.
        int tailCount = this.maxDepth / 2;
        int headCount = this.maxDepth - tailCount;
        StackTraceElement[] trimmed = new StackTraceElement[this.maxDepth];
        System.arraycopy(elements, 0, trimmed, 0, headCount);
        System.arraycopy(elements, elements.length - tailCount, trimmed, headCount, tailCount);
        return trimmed;
    }

    @Override
    public Object create() {
        // The thread is only constructed; the caller has to start it before its looper can be
        // used.
        return new HandlerThread(StringUtil.concat(this.maxDepth, "ExoPlayer:MediaCodecQueueingThread:"));
    }
}
