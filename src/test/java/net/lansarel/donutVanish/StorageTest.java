/*
 * Checks that vanish state and per-player settings survive a restart with SQLite and with MySQL.
 * Each round trip starts the host, toggles state through commands, stops, and reads the
 * donutvanish_data table over JDBC with rows. It then starts again on the same folder, checks the
 * state came back, and checks that an admin reset deletes the rows. Other tests check that bad
 * storage settings disable only the plug-in, and that values already in a player's persistent data
 * move into SQL storage on join. The MySQL cases expect a database named test at localhost:3306
 * that accepts user root with no password in the URL.
 */
package net.lansarel.donutVanish;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StorageTest extends ServerTest {
    /**
     * Port 1 is used below to make the connection fail.
     */
    private static String mysql(int port) {
        return "storage:\n  storage-type: mysql\n  mysql:\n    host: localhost\n    port: " + port + "\n    database: test\n";
    }

    @Test
    void sqliteKeepsVanishAndSettingsOverRestart() throws Exception {
        // The configured file name decides the path that rows opens, here
        // plugins/DonutVanish/vanish.db.
        roundTrip("storage:\n  storage-type: sqlite\n  sqlite:\n    file-name: vanish.db\n", "SQLite",
                "jdbc:sqlite:" + dir.resolve("plugins/DonutVanish/vanish.db"));
    }

    @Test
    void mysqlKeepsVanishAndSettingsOverRestart() throws Exception {
        roundTrip(mysql(3306), "MySQL", "jdbc:mysql://localhost:3306/test?user=root");
    }

    /** A name of its own, so runs sharing the MySQL table never meet. */
    private void roundTrip(String config, String type, String url) throws Exception {
        // Names run from S0 to S1073741823.
        String name = "S" + ThreadLocalRandom.current().nextInt(1 << 30);
        start(config);
        has(host.lines(), "[INFO] [DonutVanish] " + type + " storage has been initialized");
        run("join " + name, "op " + name, "as " + name + " vanish", "as " + name + " vanish settings disable_chat true");
        UUID id = host.getPlayerExact(name).getUniqueId();
        run("stop");
        // Vanished state is kept as the row __vanished__ beside each setting, with true stored as
        // 1; the rows are read after stop.
        assertEquals(Map.of("__vanished__", 1, "disable_chat", 1), rows(url, id));

        // With a null config the written config.yml stays, so the second start uses the same
        // storage.
        start(null);
        List<String> out = run("join Bob", "join " + name, "sees Bob " + name, "as " + name + " vanish settings disable_chat");
        has(out, "Bob sees " + name + ": no");
        has(out, "[" + name + "] DISABLE_CHAT: true");
        // The console reset removes every row for the player's UUID.
        run("console vadmin reset " + name);
        assertEquals(Map.of(), rows(url, id));
    }

    @Test
    void badStorageDisablesThePluginOnly() throws Exception {
        String[][] cases = {
                {mysql(1), "Database failed to connect! DonutVanish will be disabled. Please either correct database information or change storage type."},
                {"storage:\n  storage-type: redis\n", "Invalid storage type 'redis'! Valid options are: PDC, sqlite, mysql. This plugin will now be disabled"}};
        for (String[] c : cases) {
            start(c[0]);
            has(host.lines(), "[SEVERE] [DonutVanish] " + c[1]);
            // Stopping in the same run lets the next case start fresh. The vanish command still
            // resolves but refuses to run because the plug-in is disabled.
            has(run("join Bob", "op Bob", "as Bob vanish", "stop"), "[Bob] Cannot execute command 'vanish' in plugin DonutVanish - plugin is disabled.");
        }
    }

    @Test
    void sqlStorageTakesOverPersistentData() throws Exception {
        // No file name is set, so the database is plugins/DonutVanish/database.db, which is the
        // file read below.
        start("storage:\n  storage-type: sqlite\n");
        run("pdc Alice donutvanish:disable_chat true", "pdc Alice donutvanish:persist_vanish false", "pdc Alice donutvanish:is_vanished true");
        has(run("join Alice", "pdc Alice"), "Alice data: {}");
        // The is_vanished value leaves the persistent data but adds no row, while both settings
        // arrive with true as 1 and false as 0.
        assertEquals(Map.of("disable_chat", 1, "persist_vanish", 0),
                rows("jdbc:sqlite:" + dir.resolve("plugins/DonutVanish/database.db"), host.getPlayerExact("Alice").getUniqueId()));
    }

    /**
     * Maps each setting_key to its integer value for one UUID. An empty map means no rows.
     */
    private static Map<String, Integer> rows(String url, UUID id) throws Exception {
        Map<String, Integer> rows = new HashMap<>();
        try (Connection c = DriverManager.getConnection(url);
             PreparedStatement s = c.prepareStatement("SELECT setting_key, value FROM donutvanish_data WHERE uuid = ?")) {
            s.setString(1, id.toString());
            try (ResultSet r = s.executeQuery()) {
                while (r.next()) rows.put(r.getString(1), r.getInt(2));
            }
        }
        return rows;
    }
}
