/*
 * Ties a player's stored data to their connection: it is loaded before login completes and
 * unloaded when the player quits.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StorageListener implements Listener {
    private final DonutVanish plugin;

    public StorageListener(DonutVanish plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent e) {
        // This event fires off the main thread, so loading here does not stall the server tick.
        plugin.getStorage().loadPlayer(e.getUniqueId());
    }

    /**
     * MONITOR priority runs this after other quit handlers, so their reads happen before the data
     * is unloaded.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent e) {
        plugin.getStorage().unloadPlayer(e.getPlayer().getUniqueId());
    }
}
