// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    boolean isOnline();
    org.bukkit.entity.Player getPlayer();
    String getName();
    UUID getUniqueId();
}
