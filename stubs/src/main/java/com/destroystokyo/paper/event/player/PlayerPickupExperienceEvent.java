// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class PlayerPickupExperienceEvent extends PlayerEvent implements Cancellable {
    public PlayerPickupExperienceEvent(Player player) { super(player); }
}
