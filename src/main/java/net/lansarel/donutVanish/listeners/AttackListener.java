/*
 * Stops combat involving vanished players, at the lowest priority so it runs before other
 * listeners. A vanished attacker's hits are cancelled only when that player's DISABLE_ATTACK
 * setting is on. Damage from any entity to a vanished player is always cancelled.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class AttackListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;

    public AttackListener(DonutVanish plugin) {
        this.playerManager     = plugin.getPlayerManager();
        this.settingsManager   = plugin.getSettingsManager();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerAttack(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player damager) {
            if (playerManager.isVanished(damager) &&
            settingsManager.getSetting(damager, SettingsManager.VanishSetting.DISABLE_ATTACK)) {
                event.setCancelled(true);
                // Returning here skips the target check, which could only cancel the event again.
                return;
            }
        }

         if (event.getEntity() instanceof Player target) {
             if (playerManager.isVanished(target)) event.setCancelled(true);
         }
    }
}
