// Stand-in for Firebase (not served by any registry): publishes events to their handlers.
package com.google.firebase.a;

public interface d {
    void a(a_2<?> event);
}
