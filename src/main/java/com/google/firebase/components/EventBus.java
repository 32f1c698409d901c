/*
 * Buffers published events until enablePublishingAndFlushPending() is called once, then hands each
 * event to every handler registered for its type, each run on the executor it was registered with.
 * subscribe fills a per-type map of handler to executor under the object's lock. publish checks
 * the buffer under the same lock and then dispatches outside it. The flush detaches the buffer
 * under the lock and replays it through publish, which now dispatches directly. The queue holds
 * events in arrival order only until that first flush.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus: events are queued until enablePublishingAndFlushPending() runs once, and after that each is dispatched straight to
 * the handlers registered for its type, each handler on its own executor.
 */
class EventBus implements Subscriber, Publisher {
    /**
     * Keyed by the exact Class passed to subscribe, and looked up with event.getType(), so
     * handlers of a supertype get no events of a subtype. Guarded by the object's lock, while the
     * inner ConcurrentHashMap may be read without it.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap<>();
    /**
     * This field is non-null only while events are being buffered. enablePublishingAndFlushPending() sets it to null
     * permanently, and from then on publishing dispatches directly.
     */
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
    /**
     * Used only by the two-argument subscribe.
     */
    private final Executor defaultExecutor;

    EventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    /**
     * Before enablePublishingAndFlushPending() has run, this only queues the event. After that, every handler registered under
     * event.getType() is invoked on the executor it was registered with.
     */
    public void publish(Event<?> event) {
        // A null event fails here, before it can reach the queue, where it would only fail later
        // during replay.
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // Checked under the lock so that an event cannot be queued after the flush has already
            // taken the queue.
            if(this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }

        // The lock is released before handlers run, so a handler may call publish or subscribe
        // without deadlocking on this object.
        for (Map.Entry<EventHandler<Object>, Executor> entry : this.getHandlers(event)) {
            // Each handler gets its own task. With two handlers on an executor that runs tasks
            // inline, the first handler finishes before the second starts.
            entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
        }

    }

    /**
     * Returns the live entry set of a ConcurrentHashMap, so iterating it outside the lock cannot
     * throw ConcurrentModificationException. A handler added during dispatch may or may not see
     * the event.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        // An event type with no registration yields an empty set, so publish then does nothing.
        Map<EventHandler<Object>, Executor> handlers = this.handlerMap.get(event.getType());
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // A type's handler map is created on first registration. Registering the same handler
        // again replaces its executor.
        if(!this.handlerMap.containsKey(type)) {
            // Created under the lock, so two first-time subscribers for a type cannot each install
            // a separate map and lose one registration.
            this.handlerMap.put(type, new ConcurrentHashMap<>());
        }

        ((ConcurrentHashMap) this.handlerMap.get(type)).put(handler, executor);
    }

    /**
     * Registers the handler with the executor given to the constructor.
     */
    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        this.subscribe(type, this.defaultExecutor, handler);
    }

    /**
     * Drains the buffer only once, and later calls do nothing. Replay happens outside the lock, so
     * an event published at the same time may be delivered before older queued ones.
     */
    final void enablePublishingAndFlushPending() {
        // Swapping the field to null inside the lock makes later publish calls skip the queue. The
        // detached queue is then owned only by this method.
        Queue<Event<?>> events = null;
        synchronized (this) {
            if(this.pendingEvents != null) {
                events = this.pendingEvents;
                this.pendingEvents = null;
            }
        }

        if(events != null) {
            for (Event<?> event : events) {
                // The queue was taken out of the field, so publish reaches the dispatch path for
                // each queued event. Events replay in the order they were queued.
                this.publish(event);
            }
        }

    }
}
