package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus: events are queued until a() runs once, and after that each is dispatched straight to
 * the handlers registered for its type, each handler on its own executor.
 */
class o implements com.google.firebase.a.c, com.google.firebase.a.d {
    private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor>> a = new HashMap<>();
    /**
     * This field is non-null only while events are being buffered. a() sets it to null
     * permanently, and from then on publishing dispatches directly.
     */
    private Queue<com.google.firebase.a.a_2<?>> b = new ArrayDeque<>();
    private final Executor c;

    o(Executor executor) {
        this.c = executor;
    }

    /**
     * Before a() has run, this only queues the event. After that, every handler registered under
     * event.a() is invoked on the executor it was registered with.
     */
    public void a(com.google.firebase.a.a_2<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if(this.b != null) {
                this.b.add(event);
                return;
            }
        }

        for (Map.Entry<com.google.firebase.a.b<Object>, Executor> entry : this.b(event)) {
            entry.getValue().execute(() -> ((com.google.firebase.a.b) entry.getKey()).a(event));
        }

    }

    /**
     * Returns the live entry set of a ConcurrentHashMap, so iterating it outside the lock cannot
     * throw ConcurrentModificationException. A handler added during dispatch may or may not see
     * the event.
     */
    private synchronized Set<Map.Entry<com.google.firebase.a.b<Object>, Executor>> b(com.google.firebase.a.a_2<?> event) {
        Map<com.google.firebase.a.b<Object>, Executor> handlers = this.a.get(event.a());
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    @Override
    public synchronized <T> void a(Class<T> type, Executor executor, com.google.firebase.a.b<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // A type's handler map is created on first registration. Registering the same handler
        // again replaces its executor.
        if(!this.a.containsKey(type)) {
            this.a.put(type, new ConcurrentHashMap<>());
        }

        ((ConcurrentHashMap) this.a.get(type)).put(handler, executor);
    }

    /**
     * Registers the handler with the executor given to the constructor.
     */
    @Override
    public <T> void a(Class<T> type, com.google.firebase.a.b<? super T> handler) {
        this.a(type, this.c, handler);
    }

    /**
     * Drains the buffer only once, and later calls do nothing. Replay happens outside the lock, so
     * an event published at the same time may be delivered before older queued ones.
     */
    final void a() {
        Queue<com.google.firebase.a.a_2<?>> events = null;
        synchronized (this) {
            if(this.b != null) {
                events = this.b;
                this.b = null;
            }
        }

        if(events != null) {
            for (com.google.firebase.a.a_2<?> event : events) {
                this.a(event);
            }
        }

    }
}
