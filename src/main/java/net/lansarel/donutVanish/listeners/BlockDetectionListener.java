/*
 * Keeps vanished players from setting off blocks that react to them. When the player's
 * DISABLE_BLOCK_DETECTION setting is on, stepping on pressure plates, tripwire, sculk sensors,
 * sculk shriekers or big dripleaf is cancelled. Game events that reach a block with a vanished
 * player as their entity are cancelled whatever that setting says.
 */
package net.lansarel.donutVanish.listeners;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;
import net.lansarel.donutVanish.managers.SettingsManager;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockReceiveGameEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class BlockDetectionListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;

    public BlockDetectionListener(DonutVanish plugin) {
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
    }


    //plates and trip wires Action.Physical
    @EventHandler(priority = EventPriority.LOW)
    public void onPhysical(PlayerInteractEvent event) {
        // Only physical interactions count here: touching or stepping on a block, not clicking it.
        if (event.getAction() != Action.PHYSICAL) return;

        final Player player = event.getPlayer();

        if (!playerManager.isVanished(player)) return;
        if (!settingsManager.getSetting(player, SettingsManager.VanishSetting.DISABLE_BLOCK_DETECTION)) return;

        final Block block = event.getClickedBlock();
        if (block == null) return;

        final Material type = block.getType();
        // Any pressure plate type is matched through the pressure plate tag. The other four
        // materials are compared one by one, so a block outside this list is still triggered.
        if (Tag.PRESSURE_PLATES.isTagged(type) || type == Material.TRIPWIRE || type == Material.SCULK_SENSOR || type == Material.BIG_DRIPLEAF || type == Material.SCULK_SHRIEKER) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onBlockReceiveGameEvent(BlockReceiveGameEvent event) {
        // Game events with no entity, or with an entity that is not a player, pass through.
        if (!(event.getEntity() instanceof Player player)) return;

        if (!playerManager.isVanished(player)) return;
        event.setCancelled(true);
    }

}
