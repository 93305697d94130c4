/*
 * Delivers published events to handlers on the calling thread: subscribe registers a handler for a
 * class, and publish hands each event to every registration whose class it is an instance of, in
 * subscription order, through one shared instance.
 */
package com.dell.galtavel.event.broker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's event bus: an event goes to every handler subscribed to its class or a
 * supertype, on the publisher's thread.
 */
public final class EventBroker {

    private static final EventBroker INSTANCE = new EventBroker();

    /**
     * Copy-on-write lets publish iterate a snapshot, so a subscribe made during delivery only sees
     * later events.
     */
    private final List<Subscription<?>> subscriptions = new CopyOnWriteArrayList<>();

    private EventBroker() {
    }

    public static EventBroker getInstance() {
        return INSTANCE;
    }

    public <E> void subscribe(Class<E> eventType, IEventHandler<E> handler) {
        subscriptions.add(new Subscription<>(eventType, handler));
    }

    public void publish(Object event) {
        for (Subscription<?> subscription : subscriptions) {
            // An exception from a handler leaves publish and skips the handlers after it.
            subscription.deliver(event);
        }
    }

    private static final class Subscription<E> {
        private final Class<E> eventType;
        private final IEventHandler<E> handler;

        Subscription(Class<E> eventType, IEventHandler<E> handler) {
            this.eventType = eventType;
            this.handler = handler;
        }

        void deliver(Object event) {
            if (eventType.isInstance(event)) {
                handler.handleEvent(eventType.cast(event));
            }
        }
    }
}
