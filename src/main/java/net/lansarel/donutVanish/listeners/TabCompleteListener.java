/*
 * Removes vanished players' names from a player's tab completions unless that viewer is allowed to
 * see them; console and other non-player senders get the list unchanged.
 */
package net.lansarel.donutVanish.listeners;

import java.util.List;
import java.util.stream.Collectors;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteListener implements Listener {
    private final PlayerManager playerManager;

    public TabCompleteListener(DonutVanish plugin) {
        this.playerManager = plugin.getPlayerManager();
    }

    @EventHandler
    public void onTabComplete(TabCompleteEvent event) {
        if (!(event.getSender() instanceof Player viewer)) return;
        List<String> completions = event.getCompletions();
        // An empty list has nothing to filter, so it is left as is.
        if (completions.isEmpty()) return;

        List<String> filtered = completions.stream()
                .filter(completion -> {
                    Player target = Bukkit.getPlayerExact(completion);
                    // A completion that is not an exact online player name, or that is the
                    // viewer's own name, is kept.
                    if (target == null || target == viewer) return true;
                    
                    if (!playerManager.isVanished(target)) return true;
                    
                    // Players who are not vanished are kept, and vanished ones remain only if
                    // canSeeVanished allows this viewer.
                    return playerManager.canSeeVanished(viewer, target);
                })
                .collect(Collectors.toList());

        // The list is replaced only when something was removed. Example: ["Alex","give"] with Alex
        // vanished and hidden from the viewer filters to ["give"]; the sizes differ, so the event
        // gets the new list.
        if (filtered.size() != completions.size()) {
            event.setCompletions(filtered);
        }
    }
}
