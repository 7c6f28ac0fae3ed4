package net.lansarel.donutVanish.managers;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import me.clip.placeholderapi.PlaceholderAPI;

import net.lansarel.donutVanish.DonutVanish;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Manages all vanish-related player actions
 *
 * <p>
 * Responsibilities:
 * <ul>
 *     <li>Enabling and disabling vanish for players</li>
 *     <li>Tracking which players are currently vanished</li>
 *     <li>Hiding vanished players from other players based on weight</li>
 *     <li>Handling fake join/leave messages</li>
 *     <li>Handling action bar display for vanished players</li>
 *     <li>Interfacing with EssentialsX integration</li>
 * </ul>
 * </p>
 *
 * <p><b>Notes:</b></p>
 * <ul>
 *     <li>Uses {@link ConfigManager} and {@link SettingsManager} for settings</li>
 *     <li>Uses the plugin's storage to persist vanish state</li>
 *     <li>Uses {@link MessageManager} to send all messages</li>
 * </ul>
 */
public class PlayerManager {
    /** Reference to the main plugin instance */
    private final DonutVanish plugin;

    /** Reference to settings manager */
    private final SettingsManager settingsManager;

    /** Reference to config manager */
    private final ConfigManager configManager;

    /** Set of UUIDs of currently vanished players; region threads and the action bar task share it */
    private final Set<UUID> vanishedUUIDs = ConcurrentHashMap.newKeySet();

    /** EssentialsX vanish integration callbacks */
    private Consumer<Player> onEssVanish;
    private Consumer<Player> onEssUnvanish;

    /** Action bar display */
    private String actionBarFormat;
    private ScheduledTask actionBarTask;

    /** MessageManager to send all messages */
    private final MessageManager messageManager;

    /**
     * This prefix also matches "donutvanish.see.messages.N". The remainder "messages.N" fails to
     * parse, so message weights never feed the see weight.
     */
    private static final String SEE_PREFIX          = "donutvanish.see.";
    private static final String SEE_MESSAGES_PREFIX = "donutvanish.see.messages.";

    // See-weight cache: maps player UUID → {canSee, weight}

    public record SeeProfile(boolean canSee, int weight) {}

    /**
     * Entries change only through refresh or clear. A permission change is not seen until the
     * player's entry is refreshed.
     */
    private final Map<UUID, SeeProfile> seeProfileCache      = new ConcurrentHashMap<>();
    private final Map<UUID, SeeProfile> messagesProfileCache = new ConcurrentHashMap<>();

    /**
     * Constructor
     *
     * @param plugin Main plugin instance
     */
    public PlayerManager(DonutVanish plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
        this.settingsManager = plugin.getSettingsManager();
        this.messageManager = messageManager;
    }

    /**
     * Loads vanished players and action bar settings.
     * Should be called after configs and settings are loaded.
     */
    public void load() {
        reloadVanishedPlayers();
        loadActionBar();
        // Pre-compute see profiles for already-online players
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Replaces cached profiles for online players so permission changes apply to later
            // checks. The re-apply above used the entries cached before this point.
            refreshSeeProfile(online);
            refreshMessagesProfile(online);
        }
    }

    // Pre-computed see-profiles cache
    // -----------------------------------------------------------------------

    /**
     * Computes a player's profile from the highest numeric permission under the given prefix,
     * falling back to the legacy node with unlimited weight.
     */
    private SeeProfile computeProfile(Player player, String numericPrefix, String legacyNode) {
        // Nodes .5 and .20 give weight 20. Only the legacy node gives Integer.MAX_VALUE. Neither
        // gives canSee false with weight 0.
        int maxWeight = -1;
        for (PermissionAttachmentInfo pai : player.getEffectivePermissions()) {
            // Negated permissions are skipped.
            if (!pai.getValue()) continue;
            String perm = pai.getPermission();
            // The prefix match ignores case.
            if (!perm.regionMatches(true, 0, numericPrefix, 0, numericPrefix.length())) continue;
            try {
                // Negative and overflowing numbers never count: -3 is not above the starting -1,
                // and too-large values fail to parse.
                int w = Integer.parseInt(perm.substring(numericPrefix.length()));
                if (w > maxWeight) maxWeight = w;
            } catch (NumberFormatException ignored) {}
        }
        if (maxWeight >= 0) return new SeeProfile(true, maxWeight);
        // Consulted only when no numeric node is granted, so any numeric node caps the weight even
        // if the legacy node is also held.
        if (player.hasPermission(legacyNode)) return new SeeProfile(true, Integer.MAX_VALUE);
        return new SeeProfile(false, 0);
    }

    private SeeProfile computeSeeProfile(Player player) {
        return computeProfile(player, SEE_PREFIX, "donutvanish.see");
    }

    private SeeProfile computeMessagesProfile(Player player) {
        return computeProfile(player, SEE_MESSAGES_PREFIX, "donutvanish.see.messages");
    }

    /**
     * Recompute the cached see profile for this player.
     */
    public void refreshSeeProfile(Player player) {
        seeProfileCache.put(player.getUniqueId(), computeSeeProfile(player));
    }

    public void refreshMessagesProfile(Player player) {
        messagesProfileCache.put(player.getUniqueId(), computeMessagesProfile(player));
    }

    public void clearSeeProfile(Player player) {
        seeProfileCache.remove(player.getUniqueId());
        messagesProfileCache.remove(player.getUniqueId());
    }

    /** Returns the cached see profile, computing and storing it on demand if absent. */
    public SeeProfile getSeeProfile(Player player) {
        return seeProfileCache.computeIfAbsent(player.getUniqueId(), k -> computeSeeProfile(player));
    }

    private SeeProfile getSeeProfile(UUID uuid) {
        SeeProfile p = seeProfileCache.get(uuid);
        if (p != null) return p;
        Player online = Bukkit.getPlayer(uuid);
        // An offline target with no cached entry gets weight 0, visible to any viewer allowed to
        // see.
        return online != null ? getSeeProfile(online) : new SeeProfile(false, 0);
    }

    /** Returns the cached messages-see profile, computing on demand if absent. */
    public SeeProfile getMessagesProfile(Player player) {
        return messagesProfileCache.computeIfAbsent(player.getUniqueId(), k -> computeMessagesProfile(player));
    }

    private SeeProfile getMessagesProfile(UUID uuid) {
        SeeProfile p = messagesProfileCache.get(uuid);
        if (p != null) return p;
        Player online = Bukkit.getPlayer(uuid);
        return online != null ? getMessagesProfile(online) : new SeeProfile(false, 0);
    }

    /**
     * Returns true if the viewer is allowed to see the target based on weight.
     */
    private boolean canSee(SeeProfile viewerProfile, int targetWeight) {
        if (!viewerProfile.canSee()) return false;
        // The flag is read on every check, so changing it needs no cache refresh.
        if (configManager.getBoolean(ConfigManager.Key.SAME_WEIGHT_CAN_SEE)) {
            return viewerProfile.weight() >= targetWeight;
        } else {
            return viewerProfile.weight() > targetWeight;
        }
    }

    public boolean canSeeVanished(Player viewer, UUID vanishedUuid) {
        // The target's weight comes from its own see permissions. The same nodes decide both what
        // a player sees and who sees them.
        return canSee(getSeeProfile(viewer), getSeeProfile(vanishedUuid).weight());
    }

    /** Convenience overload — same logic as {@link #canSeeVanished(Player, UUID)} but takes a Player target. */
    public boolean canSeeVanished(Player viewer, Player vanished) {
        return canSeeVanished(viewer, vanished.getUniqueId());
    }

    /**
     * Returns true if the viewer is allowed to see fake vanish join/leave messages based on weight.
     */
    public boolean canSeeVanishedMessage(Player viewer, UUID vanishedUuid) {
        return canSee(getMessagesProfile(viewer), getMessagesProfile(vanishedUuid).weight());
    }

    /** Convenience overload — same logic as {@link #canSeeVanishedMessage(Player, UUID)} but takes a Player target. */
    public boolean canSeeVanishedMessage(Player viewer, Player vanished) {
        return canSeeVanishedMessage(viewer, vanished.getUniqueId());
    }

    /**
     * Loads the action bar format and schedules repeating updates.
     */
    private void loadActionBar() {
        // Cancel first so a reload does not leave two tasks running.
        if (actionBarTask != null) {
            actionBarTask.cancel();
            actionBarTask = null;
        }
        // Do not schedule anything if the feature is disabled.
        if (!configManager.getBoolean(ConfigManager.Key.ACTIONBAR_ENABLED)) {
            return;
        }

        this.actionBarFormat = configManager.getString(ConfigManager.Key.ACTIONBAR_FORMAT);
        int intervalTicks = configManager.getInt(ConfigManager.Key.ACTIONBAR_INTERVAL);

        // intervalTicks serves as both the first delay and the period.
        actionBarTask = plugin.getServer().getGlobalRegionScheduler().runAtFixedRate(plugin, (st)-> {
            for (UUID uuid : vanishedUUIDs) {
                Player player = Bukkit.getPlayer(uuid);
                // Offline players and players with the action bar setting off are skipped.
                if (player == null || !settingsManager.getSetting(player, SettingsManager.VanishSetting.VANISH_STATUS))
                    continue;
                String message = actionBarFormat.replace("{name}", player.getName());
                if (plugin.papi)
                    message =  PlaceholderAPI.setPlaceholders(player, message);
                player.sendActionBar(MiniMessage.miniMessage().deserialize(message));
            }
        }, intervalTicks, intervalTicks);
    }

    /**
     * Registers callbacks for EssentialsX vanish integration.
     *
     * @param onVanish   Callback to hide player
     * @param onUnvanish Callback to show player
     */
    public void setEssentialsCallbacks(Consumer<Player> onVanish, Consumer<Player> onUnvanish) {
        this.onEssVanish = onVanish;
        this.onEssUnvanish = onUnvanish;
    }

    /**
     * Cancels the repeating action bar task.
     */
    public void disable() {
        if (actionBarTask != null) {
            actionBarTask.cancel();
            actionBarTask = null;
        }
    }

    /**
     * Vanishes a player.
     *
     * @param player          Player to vanish
     * @param sendFakeMessage Whether to send a fake leave message
     */
    public void enableVanish(Player player, boolean sendFakeMessage) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            boolean canSee = canSeeVanished(online, player);
            // Skip the vanishing player themselves
            if (online == player) continue;
            // Viewers who cannot see are hidden and allowed ones shown, so a re-apply after a
            // reload also undoes hides that the new weights no longer call for.
            if (!canSee) {
                online.hidePlayer(plugin, player);
            } else {
                online.showPlayer(plugin, player);
            }
            boolean canSeeMessages = canSeeVanishedMessage(online, player);
            // Send fake message if defined
            if (sendFakeMessage) {
                if (settingsManager.getSetting(player, SettingsManager.VanishSetting.FAKE_JOIN_MESSAGES)) {
                    if (canSeeMessages) {
                        messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_VANISH_FAKE_NOTIF, player, online);
                    } else
                        messageManager.sendMessage(ConfigManager.Key.MSG_FAKE_LEAVE, player, online);
                } else if (canSeeMessages) {
                    messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_VANISH_NOTIF, player, online);
                }
            }
        }

        // Mark as invulnerable and track vanished state
        player.setInvulnerable(true);
        vanishedUUIDs.add(player.getUniqueId());
        // Persist vanish state for relogs
        plugin.getStorage().storeVanishState(player, true);
        // Mark the player with vanished metadata
        player.setMetadata("vanished", new FixedMetadataValue(plugin, true));
        // EssentialsX integration
        if (onEssVanish != null) onEssVanish.accept(player);
    }

    /**
     * Unvanishes a player.
     *
     * @param player          Player to unvanish
     * @param sendFakeMessage Whether to send a fake join message
     */
    public void disableVanish(Player player, boolean sendFakeMessage) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Every viewer is shown the player regardless of weight.
            online.showPlayer(plugin, player);
            if (online == player) continue;
            // Uses the messages weight, not the see weight.
            boolean canSee = canSeeVanishedMessage(online, player);

            // Send fake message if defined
            if (sendFakeMessage) {
                if (settingsManager.getSetting(player, SettingsManager.VanishSetting.FAKE_JOIN_MESSAGES)) {
                    if (canSee) {
                        messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_UNVANISH_FAKE_NOTIF, player, online);
                    } else
                        messageManager.sendMessage(ConfigManager.Key.MSG_FAKE_JOIN, player, online);
                } else if (canSee) {
                    messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_UNVANISH_NOTIF, player, online);
                }
            }
        }

        // Restore vulnerability and remove from tracking
        player.setInvulnerable(false);
        vanishedUUIDs.remove(player.getUniqueId());
        // Persist unvanish state
        plugin.getStorage().storeVanishState(player, false);
        // Clear the vanished metadata
        player.removeMetadata("vanished", plugin);
        // EssentialsX integration
        if (onEssUnvanish != null) onEssUnvanish.accept(player);
    }

    /**
     * Checks if a player is currently vanished.
     */
    public boolean isVanished(Player player) {
        return vanishedUUIDs.contains(player.getUniqueId());
    }

    /**
     * Re-applies vanish to all tracked vanished players that are online.
     */
    public void reloadVanishedPlayers() {
        // enableVanish adds to the set being iterated. This is harmless only because the UUID is
        // already present, so the set does not change. No messages are sent on re-apply.
        for (UUID toVanish : vanishedUUIDs) {
            Player player = Bukkit.getPlayer(toVanish);
            if (player == null) continue;
            this.enableVanish(player, false);
        }
    }

    /**
     * Hides all vanished players from a newly joined player if their weight
     * doesn't allow them to see them.
     *
     * @param player The player who just joined
     */
    public void hideVanishedForNewPlayer(Player player) {
        for (UUID toVanish : vanishedUUIDs) {
            Player vanishedPlayer = Bukkit.getPlayer(toVanish);
            if (vanishedPlayer == null) continue;
            if (!canSeeVanished(player, vanishedPlayer)) {
                player.hidePlayer(plugin, vanishedPlayer);
            }
        }
    }

    /**
     * Checks whether a player has the use permission and a stored vanish state.
     *
     * @param player The player to check
     * @return true if the player should be vanished
     */
    public boolean hasVanishKey(Player player) {
        // Checked first, so a stored state alone does not vanish a player without donutvanish.use.
        // A missing state counts as not vanished.
        if (!player.hasPermission("donutvanish.use")) {
            return false;
        }
        Boolean value = plugin.getStorage().getVanishState(player);
        return value != null && value;
    }
}
