/*
 * Plugin main class: onEnable wires everything up in a fixed order, onDisable tears it down, and
 * reload re-reads configuration while the server runs. Startup checks for PacketEvents, runs
 * migrations, picks a storage backend from config and loads it, then builds the settings, message
 * and player managers. Listeners and command executors read those managers from this object
 * through its getters. Some listeners are registered with both Bukkit and PacketEvents, and the
 * PacketEvents handles are kept because HandlerList only clears Bukkit listeners. An early return
 * in onEnable leaves later fields null, so onDisable checks each one before using it.
 */
package net.lansarel.donutVanish;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.EventManager;
import com.github.retrooper.packetevents.event.PacketListenerCommon;
import com.github.retrooper.packetevents.event.PacketListenerPriority;

import net.lansarel.bukkit.Metrics;
import net.lansarel.donutVanish.commands.AdminCommand;
import net.lansarel.donutVanish.commands.AdminTabComplete;
import net.lansarel.donutVanish.commands.VanishCommand;
import net.lansarel.donutVanish.commands.VanishTabComplete;
import net.lansarel.donutVanish.hooks.EssentialsX;
import net.lansarel.donutVanish.hooks.PapiExpansion;
import net.lansarel.donutVanish.listeners.AdvancementListener;
import net.lansarel.donutVanish.listeners.AttackListener;
import net.lansarel.donutVanish.listeners.BlockBreakListener;
import net.lansarel.donutVanish.listeners.BlockDetectionListener;
import net.lansarel.donutVanish.listeners.ChatListener;
import net.lansarel.donutVanish.listeners.ContainerOpenListener;
import net.lansarel.donutVanish.listeners.DeathListener;
import net.lansarel.donutVanish.listeners.EntityTargetListener;
import net.lansarel.donutVanish.listeners.FireworkSpawnListener;
import net.lansarel.donutVanish.listeners.ItemDropListener;
import net.lansarel.donutVanish.listeners.ItemPickupListener;
import net.lansarel.donutVanish.listeners.JoinListener;
import net.lansarel.donutVanish.listeners.QuitListener;
import net.lansarel.donutVanish.listeners.StorageListener;
import net.lansarel.donutVanish.listeners.TabCompleteListener;
import net.lansarel.donutVanish.managers.ConfigManager;
import net.lansarel.donutVanish.managers.MessageManager;
import net.lansarel.donutVanish.managers.MigrationManager;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;
import net.lansarel.donutVanish.storage.MySqlStorage;
import net.lansarel.donutVanish.storage.PDCStorage;
import net.lansarel.donutVanish.storage.SqliteStorage;
import net.lansarel.donutVanish.storage.StorageType;
import net.lansarel.donutVanish.versionnotifier.UpdateChecker;
import net.lansarel.donutVanish.versionnotifier.UpdateJoinListener;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class DonutVanish extends JavaPlugin {
    private SettingsManager settingsManager;
    private PlayerManager playerManager;
    private ConfigManager configManager;
    private MessageManager messageManager;
    private MigrationManager migrationManager;
    /**
     * Handles returned by PacketEvents registration, null until onEnable reaches that step;
     * onDisable uses them to unregister.
     */
    private PacketListenerCommon containerOpenPacketListener;
    private PacketListenerCommon fireworkPacketListener;
    /**
     * True only if PlaceholderAPI was loaded when onEnable ran; reload does not check it again.
     */
    public boolean papi;
    /**
     * Executor of the vanish command, set only when that command is declared; otherwise it stays
     * null.
     */
    public VanishCommand cmd;

    /**
     * Backend chosen by initStorage; stays null when the configured type is not recognised.
     */
    StorageType storage;

    @Override
    public void onEnable() {
        // PacketEvents is checked first because its event manager is used below; without it the
        // plugin disables itself and returns before any manager or listener exists.
        var pe = Bukkit.getPluginManager().getPlugin("packetevents");
        if (pe == null) {
            getLogger().severe("PacketEvents is not installed! PE is required for VanishPlugin");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        int pluginId = 31626;
        new Metrics(this, pluginId);

        Plugin papi = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        this.papi = papi != null;

        migrationManager = new MigrationManager(this);
        migrationManager.runStartupMigrations();

        this.saveDefaultConfig();
        this.configManager = new ConfigManager(this);
        configManager.migrate();

        // initStorage disables the plugin and leaves storage null on an unknown type, so setup
        // stops here. The isEnabled check after load also stops setup if the plugin was disabled
        // while storage loaded.
        initStorage();
        if (this.storage == null) return;
        storage.load();
        if (!this.isEnabled())
            return;

        // Managers must exist before any command is built: the command executors copy
        // getPlayerManager and getSettingsManager in their constructors, so building them earlier
        // would store null.
        settingsManager = new SettingsManager(this);
        settingsManager.load();
        messageManager = new MessageManager(this);
        playerManager = new PlayerManager(this, messageManager);
        playerManager.load();

        PluginManager pluginManager = Bukkit.getPluginManager();
        EventManager eventManager = PacketEvents.getAPI().getEventManager();

        pluginManager.registerEvents(new ItemPickupListener(this), this);
        pluginManager.registerEvents(new BlockBreakListener(this), this);
        pluginManager.registerEvents(new AttackListener(this), this);
        pluginManager.registerEvents(new BlockDetectionListener(this), this);
        pluginManager.registerEvents(new ItemDropListener(this), this);
        pluginManager.registerEvents(new AdvancementListener(this), this);
        // One instance handles both Bukkit events and packets; the PacketEvents handle is kept for
        // onDisable.
        var containerOpenListener = new ContainerOpenListener(this);
        pluginManager.registerEvents(containerOpenListener, this);
        containerOpenPacketListener = eventManager.registerListener(containerOpenListener, PacketListenerPriority.HIGH);
        var entityTargetListener = new EntityTargetListener(this);
        pluginManager.registerEvents(entityTargetListener, this);
        var fireworkSpawnListener = new FireworkSpawnListener(this);
        pluginManager.registerEvents(fireworkSpawnListener, this);
        fireworkPacketListener = eventManager.registerListener(fireworkSpawnListener, PacketListenerPriority.HIGH);

        pluginManager.registerEvents(new StorageListener(this), this);
        pluginManager.registerEvents(new DeathListener(this), this);
        pluginManager.registerEvents(new TabCompleteListener(this), this);
        pluginManager.registerEvents(new ChatListener(this, messageManager), this);

        JoinListener joinListener = new JoinListener(this, messageManager);
        QuitListener quitListener = new QuitListener(this, messageManager);

        // Join and quit use a priority read from config, so they go through registerEvent with an
        // explicit executor instead of registerEvents. valueOf is case-sensitive, so a value such
        // as "high" throws and falls back to HIGHEST.
        EventPriority priority;
        try {
            priority = EventPriority.valueOf(configManager.getString(ConfigManager.Key.JOIN_LISTENER_PRIORITY));
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid listener priority! Using default.. (HIGHEST)");
            priority = EventPriority.HIGHEST;
        }

        // The executor is handed a general Event, so the instanceof check narrows it before it is
        // forwarded to the listener method.
        pluginManager.registerEvent(PlayerJoinEvent.class, joinListener, priority, (listener, event) -> {
            if (event instanceof PlayerJoinEvent) joinListener.onJoin((PlayerJoinEvent) event);
        }, this);
        pluginManager.registerEvent(PlayerQuitEvent.class, quitListener, priority, (listener, event) -> {
            if (event instanceof PlayerQuitEvent) quitListener.onQuit((PlayerQuitEvent) event);
        }, this);

        // hook EssentialsX
        if (configManager.getBoolean(ConfigManager.Key.ESSENTIALSX_ENABLED)) {
            // Three plugin names are tried in turn and the first match is hooked; the hook
            // receives PlayerManager's vanish and unvanish callbacks and is also registered as a
            // Bukkit listener.
            Plugin essentials = getServer().getPluginManager().getPlugin("EssentialsX");
            if (essentials == null) essentials = getServer().getPluginManager().getPlugin("essentialsx");
            if (essentials == null) essentials = getServer().getPluginManager().getPlugin("essentials");
            if (essentials != null) {
                EssentialsX essHook = new EssentialsX(this, essentials);
                playerManager.setEssentialsCallbacks(essHook::onVanish, essHook::onUnvanish);
                pluginManager.registerEvents(essHook, this);
            } else getLogger().info("EssentialsX not found");
        }

        if (this.papi)
            new PapiExpansion(this).register();

        // getCommand returns null for a command missing from the plugin description; then no
        // executor is created and the cmd field stays null.
        PluginCommand cmd = getCommand("vanish");
        if (cmd != null) {
            VanishCommand command = new VanishCommand(this, messageManager);
            cmd.setExecutor(command);
            this.cmd = command;
            cmd.setTabCompleter(new VanishTabComplete(this));
        }

        PluginCommand adminCmd = getCommand("vanishadmin");
        if (adminCmd != null) {
            AdminCommand command = new AdminCommand(this, messageManager);
            adminCmd.setExecutor(command);
            adminCmd.setTabCompleter(new AdminTabComplete(this));
        }

        // The check runs once at startup, and UpdateJoinListener gets the same checker instance
        // for later joins.
        if (configManager.getBoolean(ConfigManager.Key.UPDATE_CHECKER_ENABLED)) {
            var updateChecker = new UpdateChecker(this);
            updateChecker.checkUpdate();
            getServer().getPluginManager().registerEvents(new UpdateJoinListener(this, updateChecker), this);
        }
    }

    @Override
    public void onDisable() {
        // The player manager is disabled before storage is closed, so storage is still open while
        // it shuts down.
        if (playerManager != null) {
            playerManager.disable();
        }
        if (storage != null) {
            storage.close();
        }
        // HandlerList only clears Bukkit listeners, so the PacketEvents registrations are removed
        // separately through their kept handles.
        HandlerList.unregisterAll(this);
        if (containerOpenPacketListener != null)
            PacketEvents.getAPI().getEventManager().unregisterListener(containerOpenPacketListener);
        if (fireworkPacketListener != null)
            PacketEvents.getAPI().getEventManager().unregisterListener(fireworkPacketListener);
    }

    /**
     * Re-reads config.yml, reloads settings and players and clears the message cache. Storage is
     * not set up again, so a changed storage type only applies at the next enable.
     */
    public void reload() {
        this.reloadConfig();
        configManager.migrate();
        settingsManager.load();
        playerManager.load();
        messageManager.invalidateCache();
    }

    /**
     * Matches the configured type ignoring case, so "SQLite" and "SQLITE" both create
     * SqliteStorage. Any other value logs an error, disables the plugin and leaves storage null,
     * which onEnable checks.
     */
    public void initStorage() {
        String storageType = configManager.getString(ConfigManager.Key.STORAGE_TYPE);

        if (storageType.equalsIgnoreCase("PDC")) {
            this.storage = new PDCStorage(this);
            getLogger().info("PDC storage has been initialized");
        } else if (storageType.equalsIgnoreCase("sqlite")) {
            this.storage = new SqliteStorage(this);
            getLogger().info("SQLite storage has been initialized");
        } else if (storageType.equalsIgnoreCase("mysql")) {
            this.storage = new MySqlStorage(this);
            getLogger().info("MySQL storage has been initialized");
        } else {
            getLogger().severe("Invalid storage type '" + storageType + "'! Valid options are: PDC, sqlite, mysql. This plugin will now be disabled");
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    public StorageType getStorage() {
        return storage;
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MigrationManager getMigrationManager() {
        return migrationManager;
    }
}
