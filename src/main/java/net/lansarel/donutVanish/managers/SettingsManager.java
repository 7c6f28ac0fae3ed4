package net.lansarel.donutVanish.managers;

import java.util.EnumMap;
import java.util.Map;

import net.lansarel.donutVanish.DonutVanish;

import org.bukkit.entity.Player;

/**
 * Manages per-player vanish settings for DonutVanish.
 *
 * Modes:
 * 1. Per-player settings ENABLED (per-player-settings = true):
 *    - Stored per player using PDC or SQL depending on storage-type.
 *    - Falls back to global defaults if a player has no saved value.
 *
 * 2. Per-player settings DISABLED (per-player-settings = false):
 *    - Only uses global defaults from config.yml.
 *    - Player data (PDC/SQL) is ignored for vanish settings.
 */
public class SettingsManager {

    private final DonutVanish plugin;
    private final ConfigManager configManager;

    /* Settings Enum */
    public enum VanishSetting {
        DISABLE_JOIN_MESSAGES("disable_join_messages", ConfigManager.Key.DEFAULT_DISABLE_JOIN_MESSAGES),
        DISABLE_ITEM_PICKUP("disable_item_pickup", ConfigManager.Key.DEFAULT_DISABLE_ITEM_PICKUP),
        DISABLE_BLOCK_BREAK("disable_block_break", ConfigManager.Key.DEFAULT_DISABLE_BLOCK_BREAK),
        DISABLE_BLOCK_DETECTION("disable_block_detection", ConfigManager.Key.DEFAULT_DISABLE_BLOCK_DETECTION),
        /**
         * Stored under "action_bar" despite the constant name, and the permission is
         * donutvanish.settings.action_bar.
         */
        VANISH_STATUS("action_bar", ConfigManager.Key.DEFAULT_ACTION_BAR),
        FAKE_JOIN_MESSAGES("fake_join_messages", ConfigManager.Key.DEFAULT_FAKE_JOIN_MESSAGES),
        PERSIST_VANISH("persist_vanish", ConfigManager.Key.DEFAULT_PERSIST_VANISH),
        LOGIN_VANISH("login_vanish", ConfigManager.Key.DEFAULT_LOGIN_VANISH),
        DISABLE_ITEM_DROP("disable_item_drop", ConfigManager.Key.DEFAULT_DISABLE_ITEM_DROP),
        DISABLE_ATTACK("disable_attack", ConfigManager.Key.DEFAULT_DISABLE_ATTACK),
        DISABLE_CHAT("disable_chat", ConfigManager.Key.DEFAULT_DISABLE_CHAT);

        /**
         * Serves as the storage key, as the PDC key name MigrationManager moves, and as part of
         * the permission node. Renaming it strands stored values.
         */
        public final String key;
        public final ConfigManager.Key cfgKey;

        VanishSetting(String key, ConfigManager.Key cfgKey) {
            this.key = key;
            this.cfgKey = cfgKey;
        }

        public String permission() {
            return "donutvanish.settings." + key;
        }

        public String description() {
            // There is no default branch, so a new constant fails to compile until it gets a
            // description.
            return switch (this) {
                case DISABLE_JOIN_MESSAGES -> "Disables default join/leave messages";
                case DISABLE_ITEM_PICKUP -> "Disables item and xp pickup";
                case DISABLE_BLOCK_BREAK -> "Disables block break";
                case DISABLE_BLOCK_DETECTION -> "Disables tripwires, pressure plates, etc.";
                case VANISH_STATUS -> "Notifies you when you are vanished";
                case FAKE_JOIN_MESSAGES -> "Sends fake leave/join messages when you vanish/unvanish";
                case PERSIST_VANISH -> "If you log out vanished, you will log in vanished";
                case LOGIN_VANISH -> "ALWAYS vanish on login";
                case DISABLE_ITEM_DROP -> "Disables dropping items";
                case DISABLE_ATTACK -> "Disable attacking while in vanish";
                case DISABLE_CHAT -> "Disable sending messages (can be bypassed with configurable prefix)";
            };
        }
    }
    /**
     * Set only by load(). While false, getSetting ignores stored values.
     */
    public boolean perPlayerSettings;

    /** In-memory cache of global defaults — loaded once during load() to avoid repeated yaml parsing. */
    private final Map<VanishSetting, Boolean> cachedDefaults = new EnumMap<>(VanishSetting.class);

    public SettingsManager(DonutVanish plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
    }

    public void load() {
        this.perPlayerSettings = configManager.getBoolean(ConfigManager.Key.PER_PLAYER_SETTINGS);
        cachedDefaults.clear();
        for (VanishSetting setting : VanishSetting.values()) {
            boolean value = configManager.getBoolean(setting.cfgKey);
            cachedDefaults.put(setting, value);
        }
    }

        /**
     * Returns whether a setting is enabled for a player.
     *
     * Logic:
     * 1. If per-player settings are ENABLED:
     *    - Check storage (PDC/SQL) first.
     *    - If no value exists, fall back to config default.
     * 2. If per-player settings are DISABLED:
     *    - Always return config default (ignore storage).
     */
    public boolean getSetting(Player player, VanishSetting setting) {
        if (perPlayerSettings) {
            Boolean value = plugin.getStorage().getSetting(player, setting);
            // A stored value overrides the default only while per-player settings are on.
            if (value != null) return value; // Player has a saved value
        }
        // Requires load() to have run. Before that the map has no entry, and unboxing null throws
        // NullPointerException.
        return cachedDefaults.get(setting);
    }

        /**
     * Sets a player's vanish setting.
     *
     * This method always works for storage, regardless of the per-player-settings flag.
     * Player input via commands will still update PDC/SQL.
     */
    public void setSetting(Player player, VanishSetting setting, boolean value) {
        // Writes even while per-player settings are off. The value has no effect until they are
        // turned on.
        plugin.getStorage().storeSetting(player, setting, value);
    }

    public void resetPlayerToDefaults(Player player) {
        plugin.getStorage().resetPlayerData(player);
    }
}
