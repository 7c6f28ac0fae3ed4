/*
 * Supplies AbstractSqlStorage with a pooled MySQL connection setup built from the plugin's config:
 * host, port, database name, SSL flag, credentials and pool size.
 */
package net.lansarel.donutVanish.storage;

import com.zaxxer.hikari.HikariConfig;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;

public class MySqlStorage extends AbstractSqlStorage {

    public MySqlStorage(DonutVanish plugin) {
        super(plugin);
    }

    @Override
    protected HikariConfig buildHikariConfig() {
        ConfigManager config = plugin.getConfigManager();
        String host = config.getString(ConfigManager.Key.MYSQL_HOST);
        int port = config.getInt(ConfigManager.Key.MYSQL_PORT);
        String database = config.getString(ConfigManager.Key.MYSQL_DATABASE);
        boolean useSsl = config.getBoolean(ConfigManager.Key.MYSQL_USE_SSL);
        int poolSize = config.getInt(ConfigManager.Key.MYSQL_POOL_SIZE);

        HikariConfig hikariConfig = new HikariConfig();
        // The SSL flag goes into the URL as the literal text true or false.
        hikariConfig.setJdbcUrl("jdbc:mysql://" + host + ":" + port + "/"
                + database + "?useSSL=" + useSsl + "&autoReconnect=true&characterEncoding=utf8");
        hikariConfig.setUsername(config.getString(ConfigManager.Key.MYSQL_USERNAME));
        hikariConfig.setPassword(config.getString(ConfigManager.Key.MYSQL_PASSWORD));
        hikariConfig.setPoolName("DonutVanish-MySQL");
        // The pool grows up to the configured size and keeps at least one idle connection open.
        hikariConfig.setMaximumPoolSize(poolSize);
        hikariConfig.setMinimumIdle(1);
        return hikariConfig;
    }
}
