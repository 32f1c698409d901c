// Stand-in for Firebase's event types (see Subscriber): publishes events to their handlers.
package com.google.firebase.events;

/**
 * Accepts events of any type.
 */
public interface Publisher {
    void publish(Event<?> event);
}
