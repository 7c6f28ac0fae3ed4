/*
 * Keeps each player's vanish state and boolean settings in one SQL table, with one row per (uuid,
 * setting_key), and serves reads from an in-memory cache so getters never touch the database. load
 * builds the connection pool from the subclass's buildHikariConfig and creates the table.
 * loadPlayer fills the cache for a player and unloadPlayer drops it. Every store updates the cache
 * at once and queues a database write, and writes drain on an async task in queue order. A reset
 * removes the cache entry and queues a delete of all the player's rows.
 */
package net.lansarel.donutVanish.storage;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.entity.Player;

public abstract class AbstractSqlStorage implements StorageType {

    /**
     * Row key for the vanish state itself, kept in the same table as the settings so the one query
     * in loadPlayer returns both.
     */
    private static final String VANISH_KEY = "__vanished__";

    /**
     * Booleans are stored as INTEGER 0 or 1. The composite primary key allows at most one row per
     * player per key, which persistAsync relies on when it falls back from UPDATE to INSERT.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS donutvanish_data (" +
                    "uuid VARCHAR(36) NOT NULL, " +
                    "setting_key VARCHAR(64) NOT NULL, " +
                    "value INTEGER NOT NULL, " +
                    "PRIMARY KEY (uuid, setting_key)" +
                    ")";

    protected final DonutVanish plugin;
    private HikariDataSource dataSource;
    /**
     * Player UUID to a map of key to value; a missing key means nothing is stored, and the getters
     * return that as null.
     */
    private final Map<UUID, Map<String, Boolean>> cache = new ConcurrentHashMap<>();

    protected AbstractSqlStorage(DonutVanish plugin) {
        this.plugin = plugin;
    }

    /**
     * Subclasses supply the JDBC URL, credentials and pool sizing; called once from load.
     */
    protected abstract HikariConfig buildHikariConfig();

    @Override
    public void load() {
        try {
            // If the constructor throws, dataSource stays null, which is why close checks it
            // before closing.
            dataSource = new HikariDataSource(buildHikariConfig());
            try (Connection conn = dataSource.getConnection();
                 PreparedStatement stmt = conn.prepareStatement(CREATE_TABLE)) {
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            plugin.getLogger().severe("Database failed to connect! DonutVanish will be disabled. Please either correct database information or change storage type.");
            plugin.getLogger().severe(ex.getMessage());
            plugin.getServer().getPluginManager().disablePlugin(plugin);
        }
    }

    @Override
    public void loadPlayer(UUID uuid) {
        // Built fresh and cached even when the query fails, so a failed load leaves an empty map
        // and the getters return null.
        Map<String, Boolean> values = new ConcurrentHashMap<>();
        try (Connection conn = dataSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement(
                     "SELECT setting_key, value FROM donutvanish_data WHERE uuid = ?")) {

            stmt.setString(1, uuid.toString());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // Any nonzero integer reads as true: 1 gives true and 0 gives false.
                    values.put(rs.getString("setting_key"), rs.getInt("value") != 0);
                }
            }
        } catch (Exception ex) {
            plugin.getLogger().warning("Failed to load player data for " + uuid + ": " + ex.getMessage());
        }
        // Replaces rather than merges, so a value put through cacheFor before this runs is
        // overwritten.
        cache.put(uuid, values);
    }

    @Override
    public void unloadPlayer(UUID uuid) {
        cache.remove(uuid);
    }

    @Override
    public void close() {
        if (dataSource != null) dataSource.close();
    }

    private Map<String, Boolean> cacheFor(UUID uuid) {
        // Creates an empty map for a player who was never loaded, so stores and reads work without
        // a prior loadPlayer; reads return null until something is stored.
        return cache.computeIfAbsent(uuid, u -> new ConcurrentHashMap<>());
    }

    /** Writes waiting for the database, oldest first. */
    private final Queue<Runnable> writes = new ConcurrentLinkedQueue<>();

    /**
     * Writes run one at a time in the order they were queued, so the delete of a reset never lands
     * before the unvanish just before it.
     */
    private void writeAsync(Runnable write) {
        // Queued before the task is scheduled, so a task may find the queue already drained by an
        // earlier one and do nothing.
        writes.add(write);
        plugin.getServer().getAsyncScheduler().runNow(plugin, task -> {
            // Locking the queue lets only one task drain at a time; a second task waits, then runs
            // whatever is left.
            synchronized (writes) {
                Runnable next;
                while ((next = writes.poll()) != null) next.run();
            }
        });
    }

    private void persistAsync(UUID uuid, String key, boolean value) {
        writeAsync(() -> {
            // Update first and insert only if no row matched. Example: the first
            // storeVanishState(true) for a player updates 0 rows, so a row with value 1 is
            // inserted; a later false updates that row to 0.
            try (Connection conn = dataSource.getConnection()) {
                int updated;
                try (PreparedStatement update = conn.prepareStatement(
                        "UPDATE donutvanish_data SET value = ? WHERE uuid = ? AND setting_key = ?")) {
                    update.setInt(1, value ? 1 : 0);
                    update.setString(2, uuid.toString());
                    update.setString(3, key);
                    updated = update.executeUpdate();
                }

                if (updated == 0) {
                    try (PreparedStatement insert = conn.prepareStatement(
                            "INSERT INTO donutvanish_data (uuid, setting_key, value) VALUES (?, ?, ?)")) {
                        insert.setString(1, uuid.toString());
                        insert.setString(2, key);
                        insert.setInt(3, value ? 1 : 0);
                        insert.executeUpdate();
                    }
                }
            } catch (Exception ex) {
                plugin.getLogger().warning("Failed to persist " + key + " for " + uuid + ": " + ex.getMessage());
            }
        });
    }

    private void deleteAsync(UUID uuid) {
        writeAsync(() -> {
            // Removes every row for the player, the vanish state and the settings alike.
            try (Connection conn = dataSource.getConnection();
                 PreparedStatement stmt = conn.prepareStatement(
                         "DELETE FROM donutvanish_data WHERE uuid = ?")) {
                stmt.setString(1, uuid.toString());
                stmt.executeUpdate();
            } catch (Exception ex) {
                plugin.getLogger().warning("Failed to reset data for " + uuid + ": " + ex.getMessage());
            }
        });
    }

    @Override
    public void storeVanishState(Player player, boolean state) {
        // The cache is written synchronously, so a getVanishState right after this sees the new
        // value before the database write finishes.
        cacheFor(player.getUniqueId()).put(VANISH_KEY, state);
        persistAsync(player.getUniqueId(), VANISH_KEY, state);
    }

    @Override
    public Boolean getVanishState(Player player) {
        return cacheFor(player.getUniqueId()).get(VANISH_KEY);
    }

    @Override
    public void storeSetting(Player player, SettingsManager.VanishSetting setting, boolean state) {
        cacheFor(player.getUniqueId()).put(setting.key, state);
        persistAsync(player.getUniqueId(), setting.key, state);
    }

    @Override
    public Boolean getSetting(Player player, SettingsManager.VanishSetting setting) {
        return cacheFor(player.getUniqueId()).get(setting.key);
    }

    @Override
    public void resetPlayerData(Player player) {
        // Dropped rather than emptied; the next read or store recreates an empty map through
        // cacheFor.
        cache.remove(player.getUniqueId());
        deleteAsync(player.getUniqueId());
    }
}
