/*
 * Cancels item drops by vanished players whose DISABLE_ITEM_DROP setting is on; players who are
 * not vanished, or have the setting off, drop items normally.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

public class ItemDropListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;

    public ItemDropListener(DonutVanish plugin) {
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
    }
    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        // Vanish state is checked first, so the per-player setting is read only for vanished
        // players.
        if (!playerManager.isVanished(player)) return;
        if (!settingsManager.getSetting(player, SettingsManager.VanishSetting.DISABLE_ITEM_DROP)) return;
        event.setCancelled(true);
    }
}
