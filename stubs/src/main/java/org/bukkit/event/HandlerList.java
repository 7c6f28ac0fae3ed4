// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.event;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;

/** One list of every registered handler; an event reaches those registered for its class or a superclass. */
public class HandlerList {
    public record RegisteredListener(Class<? extends Event> type, Listener listener, EventPriority priority,
                                     EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {}

    private static final List<RegisteredListener> ALL = new CopyOnWriteArrayList<>();

    public static void register(RegisteredListener handler) { ALL.add(handler); }

    public static void unregisterAll(Plugin plugin) { ALL.removeIf(h -> h.plugin() == plugin); }

    public static void unregisterAll() { ALL.clear(); }

    public static List<RegisteredListener> handlersFor(Event event) {
        return ALL.stream().filter(h -> h.type().isInstance(event))
                .sorted(Comparator.comparing(RegisteredListener::priority)).toList();
    }
}
