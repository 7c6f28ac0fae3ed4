package net.lansarel.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics for the plugin. The shaded jar relocates org.bstats, since bStats refuses to run
 * from its own package; tests set bstats.relocatecheck=false instead.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    /**
     * Starts submitting data for the given bStats service id.
     */
    public Metrics(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
