// Stand-in for Firebase's event types (see Subscriber): an event of a type, as the app's event bus
// (com.google.firebase.components.EventBus) dispatches it.
package com.google.firebase.events;

/**
 * Declares only the type accessor.
 */
public interface Event<T> {
    /** The event's type. */
    Class<T> getType();
}
