package net.lansarel.donutVanish.managers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import net.lansarel.donutVanish.DonutVanish;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles data migration from older naming (VanishManager → DonutVanish).
 *
 * Config: if the new data folder does not exist yet, the old config.yml is
 * copied into it.
 *
 * PDC: per-player data under the old namespace is moved to the new namespace.
 *
 * Permissions: cannot be auto-migrated. A guide is printed once so admins
 * know what they need to do.
 */
public class MigrationManager {

    /**
     * Must stay lowercase, because NamespacedKey rejects uppercase namespaces.
     */
    private static final String OLD_NAMESPACE = "vanishmanager";
    private static final String OLD_FOLDER    = "VanishManager";

    private final DonutVanish plugin;
    private final Logger log;

    public MigrationManager(DonutVanish plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
    }

    // =========================================================================
    // Startup
    // =========================================================================

    /** Called at plugin enable — currently only handles config path migration. */
    public void runStartupMigrations() {
        migrateConfigFolder();
    }

    /**
     * If the new plugin folder doesn't exist yet, copy config.yml
     * from plugins/VanishManager/ into it so admins don't need to
     * set everything up again.
     */
    private void migrateConfigFolder() {
        File newDir = plugin.getDataFolder();
        // Only runs while the new data folder is missing. It must therefore run before anything
        // else creates that folder, and later starts return here.
        if (newDir.exists()) return;
        File oldConfig = new File(newDir.getParentFile(),
                OLD_FOLDER + File.separator + "config.yml");
        if (!oldConfig.exists()) return;
        newDir.mkdirs();
        try {
            // Cannot clash with an existing file, because the folder was just created.
            Files.copy(oldConfig.toPath(), new File(newDir, "config.yml").toPath());
            log.info("[Migration] config.yml copied from " + OLD_FOLDER +
                    " — no manual config setup needed.");
        } catch (IOException e) {
            log.warning("[Migration] Could not copy config.yml from " + OLD_FOLDER + ": " + e.getMessage());
        }
        // Printed after success and failure alike. The folder now exists, so later starts never
        // reach this line, which keeps the guide one-off.
        printPermissionGuide();
    }

    // =========================================================================
    // Per-player PDC migration
    // =========================================================================

    /**
     * Migrates this player's PDC data from the old vanishmanager namespace to the
     * new donutvanish namespace. No-op if the player has already been migrated.
     */
    public void migratePlayer(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        boolean anyMigrated = false;
        // Migrate vanish state
        anyMigrated |= migrateBoolean(pdc, "is_vanished");
        // Migrate all per-player settings
        for (SettingsManager.VanishSetting setting : SettingsManager.VanishSetting.values()) {
            anyMigrated |= migrateBoolean(pdc, setting.key);
        }
        if (anyMigrated) {
            log.info("[Migration] Migrated PDC data for " + player.getName());
        }
    }

    /**
     * If an old NamespacedKey exists, copies the boolean to the new key and removes the old one.
     *
     * @return true if a migration was performed
     */
    private boolean migrateBoolean(PersistentDataContainer pdc, String keyName) {
        NamespacedKey oldKey = new NamespacedKey(OLD_NAMESPACE, keyName);
        // An old value stored under another type is left in place and counts as not migrated.
        if (!pdc.has(oldKey, PersistentDataType.BOOLEAN)) return false;
        Boolean value = pdc.get(oldKey, PersistentDataType.BOOLEAN);
        if (value != null) {
            // Overwrites any value already present under the new namespace.
            pdc.set(new NamespacedKey(plugin, keyName), PersistentDataType.BOOLEAN, value);
        }
        // The old key is removed even when its value was null, so repeated calls are no-ops.
        pdc.remove(oldKey);
        return true;
    }

    // =========================================================================
    // Permission guide
    // =========================================================================

    /**
     * Prints a migration guide explaining how to update permissions.
     * Called after the old config has been migrated.
     */
    private void printPermissionGuide() {
        log.warning("[Migration] " + "======================================================");
        log.warning("[Migration] Permissions have changed from vanishmanager.* to donutvanish.*");
        log.warning("[Migration] Update your permission plugin manually. ");
        log.warning("[Migration] LuckPerms users: open /lp editor and find & replace");
        log.warning("[Migration]   vanishmanager with donutvanish in the permission nodes.");
        log.warning("[Migration] This warning will not appear again.");
        log.warning("[Migration] " + "======================================================");
    }
}
