// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockReceiveGameEvent extends Event implements Cancellable {
    private final Block block;
    private final Entity entity;

    public BlockReceiveGameEvent(Block block, Entity entity) {
        this.block = block;
        this.entity = entity;
    }

    public Block getBlock() { return block; }
    public Entity getEntity() { return entity; }
}
