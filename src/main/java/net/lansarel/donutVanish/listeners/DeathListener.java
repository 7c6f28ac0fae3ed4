/*
 * Removes the death message of a vanished player. It runs at monitor priority, after other
 * listeners have had their chance to set the message. The death itself still happens.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {
    private final DonutVanish plugin;
    private final PlayerManager playerManager;

    public DeathListener(DonutVanish plugin) {
        this.plugin = plugin;
        playerManager = plugin.getPlayerManager();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent e){
        if (playerManager.isVanished(e.getEntity())) e.deathMessage(null);
    }

}
