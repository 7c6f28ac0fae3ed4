/*
 * On each player join, when the update checker reports a newer version and the config enables the
 * message, schedules a one-off task that shows players holding the donutvanish.admin permission
 * the running and latest versions, with a clickable link to the versions page. Nothing is sent
 * when either check fails.
 */
package net.lansarel.donutVanish.versionnotifier;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class UpdateJoinListener implements Listener {
    private final DonutVanish plugin;
    private final UpdateChecker updateChecker;
    private final ConfigManager configManager;

    public UpdateJoinListener(DonutVanish plugin, UpdateChecker updateChecker) {
        this.plugin = plugin;
        this.updateChecker = updateChecker;
        this.configManager = plugin.getConfigManager();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // These checks only avoid scheduling a task that would show nothing; availability is
        // checked again inside the task.
        if (!updateChecker.isUpdateAvailable()) return;
        if (!configManager.getBoolean(ConfigManager.Key.UPDATE_CHECKER_MESSAGE)) return;
        // Runs 20 ticks after the join, about one second at the usual tick rate.
        Bukkit.getServer().getGlobalRegionScheduler().runDelayed(plugin, st -> {
            TextComponent link = Component.text("here", NamedTextColor.BLUE)
                    .clickEvent(ClickEvent.openUrl("https://modrinth.com/plugin/donutvanish/versions"));
            // Permission is checked only here, so a task is scheduled for every join but only
            // admins receive the message.
            if (p.hasPermission("donutvanish.admin") && updateChecker.isUpdateAvailable()) {
                // Blank lines before and after set the notice apart in chat.
                p.sendMessage("");
                p.sendMessage(Component.text("A new version of ", NamedTextColor.WHITE, TextDecoration.BOLD)
                        .append(Component.text("DonutVanish ", NamedTextColor.BLUE))
                        .append(Component.text("is available! (" + plugin.getDescription().getVersion() + " -> " + updateChecker.latestVersion + ") Click ", NamedTextColor.WHITE))
                        .append(link)
                        .append(Component.text(" to view the latest version!", NamedTextColor.WHITE)));
                p.sendMessage("");
            }
        }, 20L);
    }
}
