// Stand-in for Firebase (not served by any registry): a handler of events of one type.
package com.google.firebase.a;

public interface b<T> {
    void a(a_2<T> event);
}
