/*
 * Restores a joining player's vanish state and hides their join from other players. It refreshes
 * the player's see and message profiles and runs migration. Unless storage is PDC, it moves any
 * settings still held as booleans in the player's persistent data container into the settings
 * manager and deletes the old is_vanished key. It then decides vanish from LOGIN_VANISH, or from a
 * stored vanish key plus PERSIST_VANISH. Finally it swaps the public join message of a vanished
 * player for staff notices and hides already vanished players from the newcomer.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;
import net.lansarel.donutVanish.managers.MessageManager;
import net.lansarel.donutVanish.managers.MigrationManager;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class JoinListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;
    private final MessageManager messageManager;
    private final MigrationManager migrationManager;
    private final DonutVanish plugin;

    private final boolean isPDC;

    public JoinListener(DonutVanish plugin, MessageManager messageManager) {
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
        this.migrationManager = plugin.getMigrationManager();
        this.plugin = plugin;
        this.messageManager = messageManager;
        // The storage type is read once here, so the PDC cleanup below follows the value in effect
        // when this listener was built.
        this.isPDC = plugin.getConfigManager().getString(ConfigManager.Key.STORAGE_TYPE).equalsIgnoreCase("pdc");
    }

    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();

        playerManager.refreshSeeProfile(player);
        playerManager.refreshMessagesProfile(player);

        migrationManager.migratePlayer(player);

        PersistentDataContainer pdc = player.getPersistentDataContainer();

        // With a storage backend other than PDC, each boolean setting left in the container is
        // copied to the settings manager and then removed, so it is carried over only once; a null
        // value becomes false.
        if (!isPDC) {
            for (SettingsManager.VanishSetting setting : SettingsManager.VanishSetting.values()) {
                NamespacedKey key = new NamespacedKey(plugin, setting.key);
                if (pdc.has(key, PersistentDataType.BOOLEAN)) {
                    plugin.getSettingsManager().setSetting(player, setting, Boolean.TRUE.equals(pdc.get(key, PersistentDataType.BOOLEAN)));
                    pdc.remove(key);
                }
            }
        }


        if (!isPDC) {
            NamespacedKey key = new NamespacedKey(plugin, "is_vanished");
            pdc.remove(key);
        }

        // LOGIN_VANISH wins and vanishes the player whatever key is stored. Otherwise a stored
        // vanish key is honored only with PERSIST_VANISH and cleared without it; with neither
        // setting nor key, vanish state is not touched.
        if (settingsManager.getSetting(player, SettingsManager.VanishSetting.LOGIN_VANISH)) {
            playerManager.enableVanish(player, false);
        } else if (playerManager.hasVanishKey(player)) {
            if (settingsManager.getSetting(player, SettingsManager.VanishSetting.PERSIST_VANISH)) {
                playerManager.enableVanish(player, false);
            } else {
                playerManager.disableVanish(player, false);
            }
        }

        if (settingsManager.getSetting(player, SettingsManager.VanishSetting.DISABLE_JOIN_MESSAGES)) {
            // The public message is removed only if the player actually ended up vanished; viewers
            // allowed to see vanished messages get a staff join notice instead.
            if (playerManager.isVanished(player)) {
                e.joinMessage(null);
                // notify players who may see vanished join messages
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (playerManager.canSeeVanishedMessage(p, player)) {
                        messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_JOIN_NOTIF, player, p);
                    }
                }
            }
        }

        // Runs for every joining player, vanished or not, so the newcomer does not see players who
        // were already vanished.
        playerManager.hideVanishedForNewPlayer(player);
    }

}
