/*
 * Cancels block breaking by a vanished player whose DISABLE_BLOCK_BREAK setting is on. A player
 * who is not vanished is never affected, whatever the setting says.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreakListener implements Listener {
    private final SettingsManager settingsManager;
    private final PlayerManager playerManager;

    public BlockBreakListener(DonutVanish plugin) {
        this.settingsManager        = plugin.getSettingsManager();
        this.playerManager          = plugin.getPlayerManager();
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {

        Player player = event.getPlayer();
        // The vanish check runs first, so settings are only looked up for vanished players.
        if (!playerManager.isVanished(player)) return;

        if (settingsManager.getSetting(player, SettingsManager.VanishSetting.DISABLE_BLOCK_BREAK))
            event.setCancelled(true);
    }
}
