// Stand-in for Firebase (not served by any registry): registers event handlers by type.
package com.google.firebase.a;

import java.util.concurrent.Executor;

public interface c {
    <T> void a(Class<T> type, Executor executor, b<? super T> handler);

    <T> void a(Class<T> type, b<? super T> handler);
}
