/*
 * Executes the player vanish command: with no arguments it toggles the sender's vanish state,
 * enable and disable set it directly with an optional -silent or -s flag, and settings shows or
 * changes one of the sender's own per-player settings. The donutvanish.use check runs before the
 * sender-type check, so a console sender without that permission gets the no-permission message,
 * not the players-only one. The settings path also needs the chosen setting's own permission.
 * Unknown subcommands return false, leaving Bukkit to show the usage text.
 */
package net.lansarel.donutVanish.commands;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;
import net.lansarel.donutVanish.managers.MessageManager;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class VanishCommand implements CommandExecutor {
    private final PlayerManager playerManager;
    private final DonutVanish plugin;
    private final SettingsManager settingsManager;
    private final MessageManager messageManager;

    public VanishCommand(DonutVanish plugin, MessageManager messageManager) {
        this.plugin = plugin;
        // Managers are read from the plugin once here, so this executor must be built after
        // onEnable creates them.
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
        this.messageManager = messageManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        if (!sender.hasPermission("donutvanish.use")) {
            messageManager.sendMessage(ConfigManager.Key.MSG_NO_PERMISSION, null, sender);
            return true;
        }

        if (sender instanceof Player p) {
            if (args.length == 0) {
                // The toggle reads the current state from PlayerManager and passes true as the
                // second argument in both directions.
                if (playerManager.isVanished(p)) {
                    playerManager.disableVanish(p, true);
                    messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_DISABLED, p, p);
                } else {
                    playerManager.enableVanish(p, true);
                    messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_ENABLED, p, p);
                }
                return true;
            }
            if (args[0].equalsIgnoreCase("enable")) {
                // -silent or -s as the second argument passes false instead of true; the sender
                // gets the enabled message either way.
                if (args.length > 1 && (args[1].equalsIgnoreCase("-silent") || args[1].equalsIgnoreCase("-s"))) {
                    playerManager.enableVanish(p, false);
                } else {
                    playerManager.enableVanish(p, true);
                }
                messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_ENABLED, p, p);
                return true;
            }
            if (args[0].equalsIgnoreCase("disable")) {
                if (args.length > 1 && (args[1].equalsIgnoreCase("-silent") || args[1].equalsIgnoreCase("-s"))) {
                    playerManager.disableVanish(p, false);
                } else {
                    playerManager.disableVanish(p, true);
                }
                messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_DISABLED, p, p);
                return true;
            }

            if (args[0].equalsIgnoreCase("settings")) {
                if (!settingsManager.perPlayerSettings) {
                    messageManager.sendMessage("%prefix%Per-player settings are disabled!", null, sender);
                    return true;
                }
                // The number of arguments picks the action: one asks for a setting name, two shows
                // the current value, three sets it, and four or more fall through to return false.
                if (args.length == 1) {
                    messageManager.sendMessage("<red>Please specify a setting to change", p, p);
                    return true;
                }

                SettingsManager.VanishSetting setting;
                try {
                    // The name is upper-cased before valueOf, so any letter case matches; an
                    // unknown name gets the invalid-setting reply.
                    setting = SettingsManager.VanishSetting.valueOf(args[1].toUpperCase());
                } catch (IllegalArgumentException e) {
                    messageManager.sendMessage("<red>Please specify a valid setting", p, p);
                    return true;
                }

                // This check runs after the name is resolved, so an unknown name is reported as
                // invalid before any permission is tested.
                if (!sender.hasPermission(setting.permission())) {
                    messageManager.sendMessage("<red>You do not have permission for the " + setting.key + " setting.", p, p);
                    return true;
                }

                if (args.length == 2) {
                    boolean settingValue = settingsManager.getSetting(p, setting);
                    messageManager.sendMessage("<gray>Description: <yellow>" + setting.description(), p, p);
                    messageManager.sendMessage("<gray>" + args[1].toUpperCase() + ": " + (settingValue ? "<green>true" : "<red>false"), p, p);
                    return true;
                }

                if (args.length == 3) {
                    // Only "true" or "false", ignoring case, is stored; any other word gets the error.
                    try {
                        // Throwing NumberFormatException only sends any other word to the shared
                        // error reply below.
                        if (!args[2].equalsIgnoreCase("true") && !args[2].equalsIgnoreCase("false"))
                            throw new NumberFormatException(args[2]);
                        settingsManager.setSetting(p, setting, Boolean.parseBoolean(args[2]));
                    } catch (NumberFormatException e) {
                        messageManager.sendMessage("<red>Please specify either true or false", p, p);
                        return true;
                    }
                    messageManager.sendMessage("<green>Setting " + setting + " has been set to " + args[2], p, p);
                    return true;
                }
            }
        } else {
            messageManager.sendMessage("<red>Only players can run this command!", null, sender);
            return true;
        }

        return false;
    }
}
