// Stand-in for Firebase's event types: registers event handlers by type. The served
// firebase-components' Subscriber also declares unsubscribe, which the app's EventBus lacks.
package com.google.firebase.events;

import java.util.concurrent.Executor;

/**
 * Handlers may accept a supertype of the event's type.
 */
public interface Subscriber {
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);

    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);
}
