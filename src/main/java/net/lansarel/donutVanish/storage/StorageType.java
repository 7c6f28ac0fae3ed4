package net.lansarel.donutVanish.storage;

import java.util.UUID;

import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.entity.Player;

/**
 * Backend for per-player vanish state and settings. The getters return null when no value has been
 * stored.
 */
public interface StorageType {
    /**
     * Must run before any other call. Backends set up keys or connections here.
     */
    void load();

    void storeVanishState(Player player, boolean state);
    Boolean getVanishState(Player player);

    void storeSetting(Player player, SettingsManager.VanishSetting setting, boolean value);
    Boolean getSetting(Player player, SettingsManager.VanishSetting setting);

    void resetPlayerData(Player player);

    /** Pre-loads a player's data into cache. No-op by default. */
    default void loadPlayer(UUID uuid) {}

    /** Removes a player's cached data. No-op by default. */
    default void unloadPlayer(UUID uuid) {}

    /** Closes any open connections. No-op by default. */
    default void close() {}
}
