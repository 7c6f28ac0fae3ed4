/*
 * Offers completions for the admin vanish command, one argument position at a time: first the
 * subcommand, then an online player name for the subcommands that take one, then either the silent
 * flags or a setting name, and last true or false after a valid setting. onTabComplete builds
 * every option for the current position, and matching then keeps those that start with the
 * argument being typed. parseSetting and matching are package-visible, so VanishTabComplete parses
 * and filters the same way.
 */
package net.lansarel.donutVanish.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes /vanishadmin with what {@link AdminCommand} reads at each position. Nothing is offered
 * without donutvanish.admin.
 */
public class AdminTabComplete implements TabCompleter {
    private final DonutVanish plugin;

    public AdminTabComplete(DonutVanish plugin) {
        this.plugin = plugin;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // An empty list, not null, is returned because Bukkit falls back to suggesting player
        // names when a completer returns null.
        if (args.length == 0 || !sender.hasPermission("donutvanish.admin")) return new ArrayList<>();

        List<String> options = new ArrayList<>();
        // Lowercasing with Locale.ROOT lets "ENABLE" reach the same branches as "enable", whatever
        // the server locale.
        String sub = args[0].toLowerCase(Locale.ROOT);
        // reload is left out, so "/vadmin reload " offers no player names.
        boolean takesPlayer = sub.equals("enable") || sub.equals("disable") || sub.equals("reset") || sub.equals("settings");
        if (args.length == 1) {
            options.addAll(List.of("enable", "disable", "reload", "settings", "reset"));
        } else if (args.length == 2 && takesPlayer) {
            for (Player online : Bukkit.getOnlinePlayers()) options.add(online.getName());
        } else if (args.length == 3 && (sub.equals("enable") || sub.equals("disable"))) {
            options.addAll(List.of("-silent", "-s"));
        } else if (args.length == 3 && sub.equals("settings")) {
            // The admin command checks no per-setting permission, so every setting is offered.
            for (SettingsManager.VanishSetting setting : SettingsManager.VanishSetting.values())
                options.add(setting.name().toLowerCase(Locale.ROOT));
        } else if (args.length == 4 && sub.equals("settings") && parseSetting(args[2]) != null) {
            options.addAll(List.of("true", "false"));
        }
        // The last argument is the one being typed. For "/vadmin re" it is "re", which keeps
        // reload and reset.
        return matching(options, args[args.length - 1]);
    }

    /**
     * Parses a setting the way the commands do, or returns null when none matches.
     */
    static SettingsManager.VanishSetting parseSetting(String arg) {
        try {
            // Uppercasing makes "disable_chat" and "Disable_Chat" both resolve to DISABLE_CHAT.
            return SettingsManager.VanishSetting.valueOf(arg.toUpperCase());
        } catch (IllegalArgumentException e) {
            // An unknown name such as "nope" yields null, so the callers offer no true or false
            // after it.
            return null;
        }
    }

    /**
     * Keeps the options that start with what was typed, ignoring case.
     */
    static List<String> matching(List<String> options, String typed) {
        List<String> result = new ArrayList<>();
        for (String option : options) {
            // regionMatches with ignoreCase compares only the typed length. An empty typed string
            // matches every option, and a typed text longer than the option fails instead of
            // throwing.
            if (option.regionMatches(true, 0, typed, 0, typed.length())) result.add(option);
        }
        return result;
    }
}
