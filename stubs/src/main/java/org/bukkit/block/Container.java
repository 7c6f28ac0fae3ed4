// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container extends BlockState {
    Inventory getInventory();
}
