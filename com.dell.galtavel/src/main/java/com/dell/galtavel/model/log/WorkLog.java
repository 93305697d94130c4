/*
 * Keeps the session's work log in one shared instance. add appends an item and queues a
 * notification, which the listeners get later on the display thread.
 */
package com.dell.galtavel.model.log;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dell.galtavel.ui.UIRunner;

/**
 * The work log of the session. Items may be added from any thread; listeners are told on the
 * display thread.
 */
public final class WorkLog implements ILog {

    private static final WorkLog INSTANCE = new WorkLog();

    private final List<WorkLogItem> items = new CopyOnWriteArrayList<>();
    private final List<IWorkLogUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private WorkLog() {
    }

    public static WorkLog getInstance() {
        return INSTANCE;
    }

    @Override
    public List<WorkLogItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public WorkLogItem getLastItem() {
        // Reads one snapshot, so the length and the last item come from the same state even while
        // other threads add.
        Object[] all = items.toArray();
        return all.length == 0 ? null : (WorkLogItem) all[all.length - 1];
    }

    /**
     * Logs a failed statement under its error text.
     */
    public void add(String title) {
        items.add(new WorkLogItem(title));
        fireLogUpdated();
    }

    public void addListener(IWorkLogUpdateListener listener) {
        listeners.add(listener);
    }

    private void fireLogUpdated() {
        // Listeners run later, so by then they may see the items of several adds; each add still
        // queues its own round.
        UIRunner.asyncExec(new Runnable() {
            @Override
            public void run() {
                for (IWorkLogUpdateListener listener : listeners) {
                    listener.logUpdated(WorkLog.this);
                }
            }
        });
    }
}
