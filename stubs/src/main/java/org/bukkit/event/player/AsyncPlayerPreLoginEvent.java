// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.event.player;

import java.util.UUID;

import org.bukkit.event.Event;

public class AsyncPlayerPreLoginEvent extends Event {
    private final UUID uniqueId;

    public AsyncPlayerPreLoginEvent(UUID uniqueId) { this.uniqueId = uniqueId; }

    public UUID getUniqueId() { return uniqueId; }
}
