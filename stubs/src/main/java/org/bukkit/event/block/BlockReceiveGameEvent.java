// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.event.block;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockReceiveGameEvent extends Event implements Cancellable {
    private final Entity entity;

    public BlockReceiveGameEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
