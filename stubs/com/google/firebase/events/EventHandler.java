// Stand-in for Firebase's event types (see Subscriber): a handler of events of one type.
package com.google.firebase.events;

/**
 * Takes each event in one call.
 */
public interface EventHandler<T> {
    void handle(Event<T> event);
}
