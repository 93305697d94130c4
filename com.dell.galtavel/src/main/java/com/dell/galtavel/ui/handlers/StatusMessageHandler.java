package com.dell.galtavel.ui.handlers;

import com.dell.galtavel.event.broker.IEventHandler;
import com.dell.galtavel.services.StatusMessageEvent;

/**
 * Shows status messages; called on the publisher's thread, which need not be the display thread.
 */
public abstract class StatusMessageHandler implements IEventHandler<StatusMessageEvent> {

    @Override
    public void handleEvent(StatusMessageEvent event) {
        if (event.isError()) {
            notifyErrorMessageChanged(event.getMessage());
        } else {
            notifyMessageChanged(event.getMessage());
        }
    }

    protected abstract void notifyErrorMessageChanged(String message);

    protected abstract void notifyMessageChanged(String message);
}
