// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit;

public interface Tag<T> {
    Tag<Material> PRESSURE_PLATES = m -> m.name().endsWith("_PRESSURE_PLATE");

    boolean isTagged(T item);
}
