// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();
    /** Null for inventories that belong to no block, such as the ender chest's. */
    Location getLocation();
}
