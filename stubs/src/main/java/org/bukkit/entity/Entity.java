// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

public interface Entity extends CommandSender {
    int getEntityId();
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    void setInvulnerable(boolean flag);
    boolean isInvulnerable();
    void setMetadata(String key, MetadataValue value);
    void removeMetadata(String key, Plugin owner);
    PersistentDataContainer getPersistentDataContainer();
}
