/*
 * Names every config path with a typed default in the Key enum. The getters read the plugin's
 * current config and fall back to a key's default when the path yields nothing usable. migrate()
 * writes the default for each unset path, drops one retired path, and saves the file only if
 * something changed.
 */
package net.lansarel.donutVanish.managers;

import net.lansarel.donutVanish.DonutVanish;

public class ConfigManager {

    /**
     * Config is fetched from the plugin on every call, so getters always see the currently loaded
     * config rather than a snapshot.
     */
    private final DonutVanish plugin;

    // ----- Config keys -----
    public enum Key {
        // Top-level vanish flags
        PER_PLAYER_SETTINGS("vanish-settings.per-player-settings", true),
        /**
         * PlayerManager.canSee uses this: true lets a viewer see a target of equal weight (5 vs 5
         * visible), false requires a strictly greater weight (6 vs 5).
         */
        SAME_WEIGHT_CAN_SEE("vanish-settings.same-weight-can-see", true),

        // Defaults
        DEFAULT_FAKE_JOIN_MESSAGES("vanish-settings.defaults.fake-join-messages", true),
        DEFAULT_PERSIST_VANISH("vanish-settings.defaults.persist-vanish", true),
        DEFAULT_LOGIN_VANISH("vanish-settings.defaults.login-vanish", false),
        DEFAULT_DISABLE_JOIN_MESSAGES("vanish-settings.defaults.disable-join-messages", true),
        DEFAULT_DISABLE_ITEM_PICKUP("vanish-settings.defaults.disable-item-pickup", false),
        DEFAULT_DISABLE_ITEM_DROP("vanish-settings.defaults.disable-item-drop", false),
        DEFAULT_DISABLE_BLOCK_BREAK("vanish-settings.defaults.disable-block-break", false),
        DEFAULT_DISABLE_BLOCK_DETECTION("vanish-settings.defaults.disable-block-detection", true),
        DEFAULT_DISABLE_ATTACK("vanish-settings.defaults.disable-attack", true),
        /**
         * Backs the VANISH_STATUS setting, which the action bar task checks per vanished player.
         */
        DEFAULT_ACTION_BAR("vanish-settings.defaults.action-bar", true),
        DEFAULT_DISABLE_CHAT("vanish-settings.defaults.disable_chat", false),

        // Action bar
        ACTIONBAR_ENABLED("vanish-settings.actionbar.enabled", true),
        /**
         * Used by PlayerManager as both the initial delay and the period, in ticks, of the
         * repeating action bar task.
         */
        ACTIONBAR_INTERVAL("vanish-settings.actionbar.interval", 3),
        /**
         * {name} is replaced with the player's name before MiniMessage parsing, so tags like
         * <gray> must stay valid MiniMessage.
         */
        ACTIONBAR_FORMAT("vanish-settings.actionbar.format", "<gray>You are currently vanished."),

        //Chat
        CHAT_PREFIX("vanish-settings.chat.chat-prefix", "!"),
        CHAT_REMOVE_PREFIX("vanish-settings.chat.remove-prefix", true),

        // Hooks / misc
        ESSENTIALSX_ENABLED("hooks.essentialsx.enabled", true),

        // Updater
        UPDATE_CHECKER_ENABLED("updater.check-updates", true),
        UPDATE_CHECKER_MESSAGE("updater.join-message", true),

        // Compatibility
        JOIN_LISTENER_PRIORITY("compatibility.join-listener-priority", "HIGHEST"),

        // Storage
        STORAGE_TYPE("storage.storage-type", "PDC"),
        STORAGE_SQLITE_FILE("storage.sqlite.file-name", "database.db"),
        MYSQL_HOST("storage.mysql.host", "localhost"),
        MYSQL_PORT("storage.mysql.port", 3306),
        MYSQL_DATABASE("storage.mysql.database", "donutvanish"),
        MYSQL_USERNAME("storage.mysql.username", "root"),
        MYSQL_PASSWORD("storage.mysql.password", ""),
        MYSQL_USE_SSL("storage.mysql.use-ssl", false),
        MYSQL_POOL_SIZE("storage.mysql.pool-size", 8),

        // Messages
        MSG_PREFIX("messages.prefix", "&e[&6DonutVanish&e] "),
        MSG_VANISH_ENABLED("messages.vanish_enabled", "%prefix%<green>Vanish enabled!"),
        MSG_VANISH_DISABLED("messages.vanish_disabled", "%prefix%<green>Vanish disabled!"),
        MSG_NO_PERMISSION("messages.no_permission", "%prefix%<red>You do not have permission"),
        MSG_FAKE_JOIN("messages.fake_join", "{name} has joined the game"),
        MSG_FAKE_LEAVE("messages.fake_leave", "{name} has left the game"),
        MSG_RELOAD("messages.reload", "%prefix%<green>DonutVanish reloaded!"),
        MSG_STAFF_JOIN_NOTIF("messages.staff_join_notif", "%prefix%<yellow>{name} <gold>has joined while vanished"),
        MSG_STAFF_LEAVE_NOTIF("messages.staff_leave_notif", "%prefix%<yellow>{name} <gold>has left while vanished"),
        MSG_STAFF_VANISH_FAKE_NOTIF("messages.staff_vanish_fake_notif", "%prefix%<yellow>{name} <gold>has vanished with a fake leave message"),
        MSG_STAFF_UNVANISH_FAKE_NOTIF("messages.staff_unvanish_fake_notif", "%prefix%<yellow>{name} <gold>has unvanished with a fake join message"),
        MSG_STAFF_VANISH_NOTIF("messages.staff_vanish_notif", "%prefix%<yellow>{name} <gold>has vanished"),
        MSG_STAFF_UNVANISH_NOTIF("messages.staff_unvanish_notif", "%prefix%<yellow>{name} <gold>has unvanished"),
        MSG_CANNOT_SEND_MSG("messages.cannot_send_message", "<red>You cannot send messages while in vanish!");

        public final String path;
        /**
         * The getter used must match this Object's runtime type: getBoolean on ACTIONBAR_INTERVAL
         * would cast an Integer to Boolean and throw ClassCastException.
         */
        public final Object defaultValue;

        Key(String path, Object defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }
    }

    public ConfigManager(DonutVanish plugin) {
        this.plugin = plugin;
    }

    /* --- Getters --- */
    public boolean getBoolean(Key key) {
        // Bukkit returns the supplied default both when the path is absent and when the stored
        // value is not a boolean.
        return plugin.getConfig().getBoolean(key.path, (Boolean) key.defaultValue);
    }

    public String getString(Key key) {
        return plugin.getConfig().getString(key.path, (String) key.defaultValue);
    }

    public int getInt(Key key) {
        // The Integer default is unboxed, e.g. a missing storage.mysql.port yields 3306.
        return plugin.getConfig().getInt(key.path, (Integer) key.defaultValue);
    }

    /* --- Migration / Defaults --- */
    public void migrate() {
        // Tracks whether any write happened, so an already complete config is not rewritten on
        // every start.
        boolean updated = false;

        for (Key key : Key.values()) {
            // Only unset paths are filled, so values an admin already edited are never
            // overwritten.
            if (!plugin.getConfig().isSet(key.path)) {
                plugin.getConfig().set(key.path, key.defaultValue);
                updated = true;
            }
        }

        // Remove obsolete key
        if (plugin.getConfig().contains("hooks.essentialsx.disable-afk")) {
            // Setting a Bukkit config path to null removes it from the file.
            plugin.getConfig().set("hooks.essentialsx.disable-afk", null);
            updated = true;
        }

        // Saving writes the in-memory config, including filled defaults, back to the config file.
        if (updated) plugin.saveConfig();
    }


}
