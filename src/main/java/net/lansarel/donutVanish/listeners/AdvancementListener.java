/*
 * Hides the chat announcement of a finished advancement when the player who earned it is vanished,
 * by clearing the event's message. The advancement itself is still granted.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;

public class AdvancementListener implements Listener {
    private final PlayerManager playerManager;

    public AdvancementListener(DonutVanish plugin) {
        this.playerManager = plugin.getPlayerManager();
    }

    @EventHandler
    public void onAdvancement(PlayerAdvancementDoneEvent event) {
        if (playerManager.isVanished(event.getPlayer())) event.message(null);
    }
}
