// Host stand-in (stubs/): part of the Bukkit/Paper API as the plug-in calls it; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.Host;

/** Takes its description, folder and logger from the host that is creating it. */
public abstract class JavaPlugin implements Plugin {
    private final Host host = Host.current();
    private final PluginDescriptionFile description = host.describing();
    private final File dataFolder = new File(host.getPluginsFolder(), description.getName());
    private final Logger logger = host.logger(description.getName());
    private FileConfiguration config;
    private boolean enabled;

    public void onLoad() {}
    public void onEnable() {}
    public void onDisable() {}

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    @Override public final boolean isEnabled() { return enabled; }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final Logger getLogger() { return logger; }
    @Override public final String getName() { return description.getName(); }
    @Override public final Server getServer() { return host; }

    public PluginCommand getCommand(String name) { return host.getPluginCommand(this, name); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Only the data folder's file is read; Bukkit also sets the jar's config.yml as defaults,
        // which this stub skips.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }

    /** Copies config.yml out of the plug-in's own jar (or class path) when the data folder has none. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        ClassLoader loader = getClass().getClassLoader();
        URL url = loader instanceof URLClassLoader u ? u.findResource("config.yml") : loader.getResource("config.yml");
        // With no config.yml on the class path, url is null and the stub only logs it, where
        // Bukkit's saveResource throws IllegalArgumentException.
        try (InputStream in = url.openStream()) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException | NullPointerException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }
}
