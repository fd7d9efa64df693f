package app.subscribe;

import g7.c_2;

/**
 * The self-referential bound lets subscribe return the implementing type, so calls can be chained.
 */
public interface Subscribable<T extends Subscribable<T>> {

    <U> T subscribe(Class<U> type, c_2<? super U> resultConsumer);
}
