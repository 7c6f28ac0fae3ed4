/*
 * Stops vanished players from collecting item entities and experience orbs when their
 * DISABLE_ITEM_PICKUP setting is on. Both handlers run the same check in the same order, vanish
 * state first and then the setting, so that one setting governs both kinds of pickup.
 */
package net.lansarel.donutVanish.listeners;

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

public class ItemPickupListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;

    public ItemPickupListener(DonutVanish plugin) {
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
    }
    @EventHandler
    public void onItemPickup(EntityPickupItemEvent e) {
        // Any living entity can raise this event, so pickups by non-players pass through
        // untouched.
        if (!(e.getEntity() instanceof Player p)) return;
        if (!playerManager.isVanished(p)) return;
        if (!settingsManager.getSetting(p, SettingsManager.VanishSetting.DISABLE_ITEM_PICKUP)) return;
        e.setCancelled(true);
    }

    /**
     * Experience orbs are gated by DISABLE_ITEM_PICKUP as well; the event already supplies a
     * player, so no type check is needed.
     */
    @EventHandler
    public void onPickup(PlayerPickupExperienceEvent e) {
        Player p = e.getPlayer();
        if (!playerManager.isVanished(p)) return;
        if (!settingsManager.getSetting(p, SettingsManager.VanishSetting.DISABLE_ITEM_PICKUP)) return;
        e.setCancelled(true);
    }
}
