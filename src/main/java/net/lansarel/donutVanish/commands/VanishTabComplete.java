/*
 * Offers completions for a player's own vanish command: the subcommand, then the silent flags
 * after enable or disable, or setting names after settings, then true or false. Unlike the admin
 * completer, a setting's name and values appear only when the sender holds that setting's
 * permission. Parsing and prefix filtering go through AdminTabComplete's helpers, so both commands
 * complete alike.
 */
package net.lansarel.donutVanish.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes /vanish with what {@link VanishCommand} reads at each position. Settings are offered
 * only when the sender holds their permission.
 */
public class VanishTabComplete implements TabCompleter {
    private final DonutVanish plugin;

    public VanishTabComplete(DonutVanish plugin) {
        this.plugin = plugin;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Without donutvanish.use the list is empty. An empty list rather than null also stops
        // Bukkit's default player-name suggestions.
        if (args.length == 0 || !sender.hasPermission("donutvanish.use")) return new ArrayList<>();

        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(List.of("enable", "disable", "settings"));
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("enable") || args[0].equalsIgnoreCase("disable"))) {
            options.addAll(List.of("-silent", "-s"));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("settings")) {
            for (SettingsManager.VanishSetting setting : SettingsManager.VanishSetting.values()) {
                // A sender holding only the disable_chat setting permission gets just
                // [disable_chat].
                if (sender.hasPermission(setting.permission()))
                    options.add(setting.name().toLowerCase(Locale.ROOT));
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("settings")) {
            // Values only follow a setting the command would accept from this sender.
            SettingsManager.VanishSetting setting = AdminTabComplete.parseSetting(args[1]);
            if (setting != null && sender.hasPermission(setting.permission()))
                options.addAll(List.of("true", "false"));
        }
        // With a trailing space the last argument is empty, so every option for that position is
        // kept.
        return AdminTabComplete.matching(options, args[args.length - 1]);
    }
}
