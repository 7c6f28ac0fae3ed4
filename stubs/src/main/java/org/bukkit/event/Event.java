// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.event;

/**
 * Base of all events. The cancel flag lives here for brevity; only events that implement
 * Cancellable are ever checked for it by the host.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    public String getEventName() { return getClass().getSimpleName(); }
}
