package com.dell.galtavel.execution;

import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every statement sent to a server in this session, oldest first. Listeners are told on the
 * sending thread.
 */
public final class SqlHistory {

    /**
     * A statement sent: its text, the connection's name, when it started and how long it took.
     */
    public record Entry(String sql, String connection, LocalTime time, long millis) {
    }

    private static final List<Entry> ENTRIES = new CopyOnWriteArrayList<>();
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    private SqlHistory() {
    }

    static void add(Entry entry) {
        ENTRIES.add(entry);
        LISTENERS.forEach(Runnable::run);
    }

    public static List<Entry> getEntries() {
        return ENTRIES;
    }

    public static void addListener(Runnable listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Runnable listener) {
        LISTENERS.remove(listener);
    }
}
