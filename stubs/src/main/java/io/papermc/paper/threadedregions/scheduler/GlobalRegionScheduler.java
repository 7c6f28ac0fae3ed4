// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Runs on the server's ticks; delays and periods below 1 are rejected. */
public interface GlobalRegionScheduler {
    ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks);
    ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks);
}
