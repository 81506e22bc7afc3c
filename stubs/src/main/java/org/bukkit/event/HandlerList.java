// Stand-in for the host's HandlerList: the listeners of one event type, in priority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {

    private static final List<HandlerList> allLists = new CopyOnWriteArrayList<>();

    private final List<RegisteredListener> listeners = new ArrayList<>();
    private volatile RegisteredListener[] handlers = new RegisteredListener[0];

    public HandlerList() {
        allLists.add(this);
    }

    public synchronized void register(RegisteredListener listener) {
        // A listener registered twice is kept twice, unlike Bukkit's HandlerList, which throws
        // IllegalStateException.
        listeners.add(listener);
        listeners.sort(Comparator.comparing(RegisteredListener::getPriority));
        handlers = listeners.toArray(new RegisteredListener[0]);
    }

    public synchronized void unregister(Plugin plugin) {
        if (listeners.removeIf(listener -> listener.getPlugin().equals(plugin))) {
            handlers = listeners.toArray(new RegisteredListener[0]);
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : allLists) {
            list.unregister(plugin);
        }
    }

    public RegisteredListener[] getRegisteredListeners() {
        return handlers;
    }
}
