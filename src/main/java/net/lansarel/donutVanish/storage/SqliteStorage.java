package net.lansarel.donutVanish.storage;

import com.zaxxer.hikari.HikariConfig;

import java.io.File;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;

/**
 * Builds the SQLite connection pool on a file in the plugin's data folder.
 */
public class SqliteStorage extends AbstractSqlStorage {

    public SqliteStorage(DonutVanish plugin) {
        super(plugin);
    }

    @Override
    protected HikariConfig buildHikariConfig() {
        File dataFolder = plugin.getDataFolder();
        // SQLite creates the file but not its folder.
        if (!dataFolder.exists()) dataFolder.mkdirs();
        File file = new File(dataFolder, plugin.getConfigManager().getString(ConfigManager.Key.STORAGE_SQLITE_FILE));

        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setJdbcUrl("jdbc:sqlite:" + file.getAbsolutePath());
        hikariConfig.setPoolName("DonutVanish-SQLite");
        // SQLite allows one writer at a time, so a single connection avoids lock errors.
        hikariConfig.setMaximumPoolSize(1);
        return hikariConfig;
    }
}
