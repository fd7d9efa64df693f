/*
 * Declares a fluent subscribe that pairs a Class with an ObjectEncoder and returns T.
 */
package app.subscribe;

import com.google.firebase.encoders.ObjectEncoder;

public interface Subscribable<T extends Subscribable<T>> {

    <U> T subscribe(Class<U> type, ObjectEncoder<? super U> resultConsumer);
}
