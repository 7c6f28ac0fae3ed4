/*
 * Registers a PlaceholderAPI expansion under the identifier donutvanish. It answers a single
 * placeholder, isvanished, with "yes" or "no" taken from the player manager's vanish state.
 * Because persist() returns true, PlaceholderAPI keeps the expansion registered across its
 * reloads.
 */
package net.lansarel.donutVanish.hooks;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PapiExpansion extends PlaceholderExpansion {
    private final PlayerManager playerManager;

    public PapiExpansion(DonutVanish plugin) {
        this.playerManager = plugin.getPlayerManager();
    }

    @Override
    public @NotNull String getIdentifier() {
        return "donutvanish";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0.5";
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {

        // The match ignores case, so isVanished and ISVANISHED give the same answer. With this
        // identifier the placeholder is written %donutvanish_isvanished%.
        if (params.equalsIgnoreCase("isvanished")) {
            // No player, or an offline one, reports "no"; getPlayer() gives the online Player.
            Player online = player == null ? null : player.getPlayer();
            boolean isVanished = online != null && playerManager.isVanished(online);
            return isVanished ? "yes" : "no";
        }

        // unknown placeholder
        return null;
    }
}
