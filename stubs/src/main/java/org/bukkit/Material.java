// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit;

public enum Material {
    STONE, CHEST, ENDER_CHEST, BARREL, TRIPWIRE, SCULK_SENSOR, BIG_DRIPLEAF, SCULK_SHRIEKER,
    STONE_PRESSURE_PLATE, OAK_PRESSURE_PLATE, LIGHT_WEIGHTED_PRESSURE_PLATE, HEAVY_WEIGHTED_PRESSURE_PLATE
}
