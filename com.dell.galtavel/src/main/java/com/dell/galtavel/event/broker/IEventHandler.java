package com.dell.galtavel.event.broker;

/**
 * Receives the events of one type published on the EventBroker, on the publisher's thread.
 */
public interface IEventHandler<E> {

    void handleEvent(E event);
}
