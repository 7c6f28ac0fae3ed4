/*
 * Hides the public quit message of a vanished player who has DISABLE_JOIN_MESSAGES on, and sends a
 * staff leave notice to each online player that canSeeVanishedMessage allows. Finally it clears
 * the player's see profile.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;
import net.lansarel.donutVanish.managers.MessageManager;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener {
    private final SettingsManager settingsManager;
    private final PlayerManager playerManager;
    private final MessageManager messageManager;

    public QuitListener(DonutVanish plugin, MessageManager messageManager) {
        this.settingsManager = plugin.getSettingsManager();
        this.playerManager = plugin.getPlayerManager();
        this.messageManager = messageManager;
    }

    public void onQuit(PlayerQuitEvent e) {
        if(playerManager.isVanished(e.getPlayer())){
            if (settingsManager.getSetting(e.getPlayer(), SettingsManager.VanishSetting.DISABLE_JOIN_MESSAGES)) {
                e.quitMessage(null);
                // The quitting player may still be listed among the online players here, so they
                // go through the same canSeeVanishedMessage check as everyone else.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (playerManager.canSeeVanishedMessage(p, e.getPlayer())) {
                        messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_LEAVE_NOTIF, e.getPlayer(), p);
                    }
                }
            }
        }

        // Runs for every quitting player, vanished or not, after the notices have been sent.
        playerManager.clearSeeProfile(e.getPlayer());
    }
}
