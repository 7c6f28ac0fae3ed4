/*
 * Cancels any entity's attempt to target a vanished player, so mobs do not pick them as a target.
 * A target that is not a player, including a null target, passes through unchanged.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;

public class EntityTargetListener implements Listener {
    private final PlayerManager playerManager;

    public EntityTargetListener(DonutVanish plugin) {
        this.playerManager = plugin.getPlayerManager();
    }

    @EventHandler
    public void onEntityTarget(EntityTargetEvent event) {
        if (event.getTarget() instanceof Player target) {
            if (playerManager.isVanished(target)) event.setCancelled(true);
        }
    }
}
