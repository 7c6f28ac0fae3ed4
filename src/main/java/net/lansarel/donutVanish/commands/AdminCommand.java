/*
 * Executes the admin command: after a donutvanish.admin check it dispatches on the first argument,
 * matched ignoring case, to enable, disable, reset, reload or settings. Each branch that targets a
 * player looks up the online player named in the second argument and tells the sender when none is
 * found. Vanish changes go through PlayerManager, per-player values through SettingsManager, and
 * every reply through MessageManager, which fills {name} from the target passed with the message.
 * Unknown subcommands return false, and Bukkit then shows the command's usage text.
 */
package net.lansarel.donutVanish.commands;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;
import net.lansarel.donutVanish.managers.MessageManager;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AdminCommand implements CommandExecutor {
    private final MessageManager messageManager;
    private final SettingsManager settingsManager;
    private final PlayerManager playerManager;
    private final DonutVanish plugin;

    public AdminCommand(DonutVanish plugin, MessageManager messageManager) {
        this.messageManager = messageManager;
        // Managers are copied from the plugin here, so this executor must be created after
        // onEnable has built them.
        this.settingsManager = plugin.getSettingsManager();
        this.playerManager = plugin.getPlayerManager();
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        if (!sender.hasPermission("donutvanish.admin")) {
            // A player sender is passed as the message's player context; a console sender gets
            // null.
            messageManager.sendMessage(ConfigManager.Key.MSG_NO_PERMISSION, sender instanceof Player p ? p : null, sender);
            return true;
        }

        if (args.length == 0) {
            messageManager.sendMessage("%prefix%<white>Usage: /vadmin <enable/disable/reload/settings/reset>", null, sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("enable")) {
            if (args.length < 2) {
                messageManager.sendMessage("%prefix%<red>Please specify a player name", null, sender);
                return true;
            }
            // Bukkit.getPlayer searches only online players and can match a partial name, so an
            // offline name gets the not-found reply.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                messageManager.sendMessage("%prefix%<red>Player not found", null, sender);
                return true;
            }

            // An optional third argument -silent or -s makes the second enableVanish argument
            // false. Either way the target gets the enabled message and the sender gets a
            // confirmation naming the target.
            if (args.length > 2 && (args[2].equalsIgnoreCase("-silent") || args[2].equalsIgnoreCase("-s"))) {
                playerManager.enableVanish(target, false);
            } else {
                playerManager.enableVanish(target, true);
            }
            messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_ENABLED, target, target);
            messageManager.sendMessage("%prefix%<green>Vanish enabled for {name}", target, sender);
            return true;
        }
        if (args[0].equalsIgnoreCase("disable")) {
            if (args.length < 2) {
                messageManager.sendMessage("%prefix%<red>Please specify a player name", null, sender);
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                messageManager.sendMessage("%prefix%<red>Player not found", null, sender);
                return true;
            }

            // Same silent-flag handling as enable, passed to disableVanish.
            if (args.length > 2 && (args[2].equalsIgnoreCase("-silent") || args[2].equalsIgnoreCase("-s"))) {
                playerManager.disableVanish(target, false);
            } else {
                playerManager.disableVanish(target, true);
            }
            messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_DISABLED, target, target);
            messageManager.sendMessage("%prefix%<green>Vanish disabled for {name}", target, sender);
            return true;
        }
        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reload();
            messageManager.sendMessage(ConfigManager.Key.MSG_RELOAD, null, sender);
            return true;
        }
        if (args[0].equalsIgnoreCase("reset")) {
            if (args.length < 2) {
                messageManager.sendMessage("%prefix%<red>Please specify a player name", null, sender);
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                messageManager.sendMessage("%prefix%<red>Player not found", null, sender);
                return true;
            }

            // Vanish is turned off with the flag false before the settings go back to defaults;
            // unlike enable and disable, only the sender gets a message.
            playerManager.disableVanish(target, false);
            settingsManager.resetPlayerToDefaults(target);

            messageManager.sendMessage("%prefix%<green>Vanish state and settings reset for {name}", target, sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("settings")) {
            // The whole settings branch is refused while per-player settings are off. The number
            // of arguments then picks the action: two asks for a setting name, three shows the
            // value, four sets it, and five or more fall through to return false. Only
            // donutvanish.admin is checked here, with no per-setting permission.
            if (!settingsManager.perPlayerSettings) {
                messageManager.sendMessage("%prefix%<red>Per-player settings are disabled!", null, sender);
                return true;
            }
            if (args.length < 2) {
                messageManager.sendMessage("%prefix%<red>Please specify a player name", null, sender);
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                messageManager.sendMessage("%prefix%<red>Player not found", null, sender);
                return true;
            }
            if (args.length == 2) {
                messageManager.sendMessage("<red>Please specify a setting to change", null, sender);
                return true;
            }
            SettingsManager.VanishSetting setting;
            try {
                // The name is upper-cased before valueOf, so any letter case works; a name that
                // matches no constant gets the invalid-setting reply.
                setting = SettingsManager.VanishSetting.valueOf(args[2].toUpperCase());
            } catch (IllegalArgumentException e) {
                messageManager.sendMessage("<red>Please specify a valid setting", null, sender);
                return true;
            }
            if (args.length == 3) {
                boolean settingValue = settingsManager.getSetting(target, setting);
                messageManager.sendMessage("<gray>Description: <yellow>" + setting.description(), null, sender);
                messageManager.sendMessage("<gray>" + args[2].toUpperCase() + ": " + (settingValue ? "<green>true" : "<red>false"), null, sender);
                return true;
            }
            if (args.length == 4) {
                // Only "true" or "false", ignoring case, is stored; any other word gets the error.
                try {
                    // The NumberFormatException is thrown only to jump to the shared error reply.
                    // Reaching parseBoolean means the word is true or false, so "TRUE" is stored
                    // as true.
                    if (!args[3].equalsIgnoreCase("true") && !args[3].equalsIgnoreCase("false"))
                        throw new NumberFormatException(args[3]);
                    settingsManager.setSetting(target, setting, Boolean.parseBoolean(args[3]));
                } catch (NumberFormatException e) {
                    messageManager.sendMessage("<red>Please specify either true or false", null, sender);
                    return true;
                }
                messageManager.sendMessage("<green>Setting " + setting + " has been set to " + args[3], null, sender);
                return true;
            }
        }

        return false;
    }
}
