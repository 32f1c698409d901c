// Stand-in for Firebase (not served by any registry): an event of a type, as the app's event bus
// (com.google.firebase.components.o) dispatches it.
package com.google.firebase.a;

public interface a_2<T> {
    /** The event's type. */
    Class<T> a();
}
