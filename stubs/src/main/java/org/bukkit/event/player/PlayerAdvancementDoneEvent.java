// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class PlayerAdvancementDoneEvent extends PlayerEvent {
    private Component message;

    public PlayerAdvancementDoneEvent(Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message() { return message; }
    public void message(Component message) { this.message = message; }
}
