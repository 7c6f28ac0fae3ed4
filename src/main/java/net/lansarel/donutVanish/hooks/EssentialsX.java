/*
 * Ties vanish state to Essentials. While a player is vanished, Essentials AFK status changes for
 * them are cancelled. onVanish and onUnvanish take a Player and set or clear that Essentials
 * user's hidden flag. The Essentials plugin instance is cast to its API interface once, in the
 * constructor, so the constructor must be given the Essentials plugin itself.
 */
package net.lansarel.donutVanish.hooks;

import net.ess3.api.IEssentials;
import net.ess3.api.IUser;
import net.ess3.api.events.AfkStatusChangeEvent;
import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.ConfigManager;
import net.lansarel.donutVanish.managers.PlayerManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class EssentialsX implements Listener {
    private final DonutVanish plugin;
    private final PlayerManager playerManager;
    private final ConfigManager configManager;
    private final IEssentials essentials;

    public EssentialsX(DonutVanish plugin, Plugin essPlugin) {
        this.plugin = plugin;
        this.playerManager = plugin.getPlayerManager();
        this.configManager = plugin.getConfigManager();
        this.essentials = (IEssentials) essPlugin;
    }

    @EventHandler
    public void onAfk(AfkStatusChangeEvent event) {
        // An Essentials user with no online base player is skipped before the vanish lookup.
        if (event.getAffected().getBase() == null) return;
        if (!playerManager.isVanished(event.getAffected().getBase())) return;
        event.setCancelled(true);
    }

    public void onVanish(Player player) {
        IUser user = essentials.getUser(player);
        if (user == null) return;
        user.setHidden(true);
    }

    public void onUnvanish(Player player) {
        IUser user = essentials.getUser(player);
        if (user == null) return;
        // While Essentials itself still reports the user as vanished, the hidden flag stays on.
        if (user.isVanished()) return;
        user.setHidden(false);
    }

}
