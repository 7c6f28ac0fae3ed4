// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    enum CancelledState { CANCELLED_BY_CALLER, ALREADY_EXECUTED }

    CancelledState cancel();
}
