/*
 * Hides from other players the signs that a vanished player opened a container or ender chest: the
 * lid animation, the open and close sounds, and block changes at that spot. A vanished player's
 * right click on such a block marks its location, with both halves marked for a double chest. A
 * matching inventory open confirms the mark, and an inventory close ends tracking a tick later. A
 * mark that no open confirms within two ticks is dropped. Outgoing block action, sound effect and
 * block change packets that touch a tracked location are cancelled through PacketEvents.
 */
package net.lansarel.donutVanish.listeners;

import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerBlockAction;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerBlockChange;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSoundEffect;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.EnderChest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.jspecify.annotations.NonNull;

public class ContainerOpenListener implements PacketListener, Listener {

    private final DonutVanish plugin;
    private final PlayerManager playerManager;

    // stores physical location for blocks
    private final Set<Location> vanishedOpenedContainers = ConcurrentHashMap.newKeySet();

    // Locations waiting up to two ticks for an inventory open to confirm them
    private final Set<Location> pendingConfirmation = new HashSet<>();

    // ender chest location each player last opened
    private final Map<UUID, Location> enderChestLocations = new ConcurrentHashMap<>();

    public ContainerOpenListener(DonutVanish plugin) {
        this.plugin = plugin;
        this.playerManager = plugin.getPlayerManager();
    }

    // ── Registration ───────────────────────────────────────────────────────────
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {

        // The handler runs at monitor priority with ignoreCancelled, so a click cancelled by
        // another listener is never tracked. Only right clicks on a block go further.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (!event.hasBlock()) return;

        Player player = event.getPlayer();
        if (!playerManager.isVanished(player)) return;

        Block clickedBlock = event.getClickedBlock();
        if (clickedBlock == null) return;

        BlockState blockState = clickedBlock.getState();

        // A block whose state is neither a Container nor an EnderChest falls through both branches
        // and is not tracked.
        if (blockState instanceof Container container) {
            // For a double chest, each half is tracked by the location of its own inventory. The
            // method then returns without adding the clicked block's location separately.
            if (container.getInventory() instanceof DoubleChestInventory doubleChest) {
                for (Inventory half : new Inventory[]{doubleChest.getLeftSide(), doubleChest.getRightSide()}) {
                    if (half == null) continue;

                    Location halfLoc = half.getLocation();
                    if (halfLoc != null) {
                        trackPending(halfLoc);
                    }
                }
                return;
            }
            trackPending(clickedBlock.getLocation());
        } else if (blockState instanceof EnderChest) {
            Location loc = clickedBlock.getLocation();
            enderChestLocations.put(player.getUniqueId(), loc);
            trackPending(loc);
        }
    }

    /**
     * Adds the location to both sets. The delayed task removes it from the tracked set only if it
     * is still pending. Example: a click at tick 0 and an open at tick 1 clear the pending mark,
     * so the task at tick 2 leaves the location tracked.
     */
    private void trackPending(Location loc) {
        vanishedOpenedContainers.add(loc);
        pendingConfirmation.add(loc);

        // drop the location if no inventory open confirms it within two ticks
        plugin.getServer().getGlobalRegionScheduler().runDelayed(plugin, st -> {
            if (pendingConfirmation.remove(loc)) vanishedOpenedContainers.remove(loc);
        }, 2);
    }

    // ── Location confirmation or failure ─────────────────────────────────────────────
    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Human entities that are not players are ignored, as are players who are not vanished.
        if (!(event.getPlayer() instanceof Player player)) return;
        if (!playerManager.isVanished(player)) return;

        Inventory inventory = event.getInventory();

        if (inventory.getType() == InventoryType.ENDER_CHEST) {
            Location loc = enderChestLocations.get(player.getUniqueId());
            if (loc == null) return;

            // Clearing the pending mark stops trackPending's two-tick task from dropping the
            // location. Adding it again restores a location whose pending time already ran out.
            pendingConfirmation.remove(loc);

            vanishedOpenedContainers.add(loc);
            return;
        }

        // Both halves of a double chest are confirmed, matching what onPlayerInteract marked.
        if (inventory instanceof DoubleChestInventory doubleChest) {
            for (Inventory half : new Inventory[]{doubleChest.getLeftSide(), doubleChest.getRightSide()}) {
                if (half == null) continue;

                Location loc = half.getLocation();
                if (loc != null) {
                    pendingConfirmation.remove(loc);
                    vanishedOpenedContainers.add(loc);
                }
            }
        } else {
            Location loc = inventory.getLocation();
            // An inventory with no block location, such as one not tied to a block, ends here.
            if (loc == null) return;

            pendingConfirmation.remove(loc);
            vanishedOpenedContainers.add(loc);
        }
    }

    // ── Inventory Close — clear tracking ──────────────────────────────────────

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        if (!playerManager.isVanished(player)) return;

        Location loc;
        if (event.getInventory().getType() == InventoryType.ENDER_CHEST) {
            // Removing the per-player entry means the next ender chest open needs a fresh click
            // before it is tracked.
            loc = enderChestLocations.remove(player.getUniqueId());
        } else {
            loc = event.getInventory().getLocation();
        }

        // Keeping the location for one more tick lets close animations and sounds sent in that
        // window still match it in the packet handlers.
        if (loc == null) return;

        // stop tracking after 1 tick
        plugin.getServer().getGlobalRegionScheduler().runDelayed(plugin, st -> vanishedOpenedContainers.remove(loc), 1);
    }

    // ── Packet interception ───────────────────────────────────────────────────

    @Override
    public void onPacketSend(@NonNull PacketSendEvent event) {
        // An empty set lets every packet pass before its type is even read.
        if (vanishedOpenedContainers.isEmpty()) return;

        PacketTypeCommon packetType = event.getPacketType();
        switch (packetType) {
            case PacketType.Play.Server.BLOCK_ACTION   -> handleBlockAction(event);
            case PacketType.Play.Server.SOUND_EFFECT   -> handleSoundEffect(event);
            case PacketType.Play.Server.BLOCK_CHANGE   -> handleBlockChange(event);
            default -> {}
        }
    }

    // =========================================================================
    // BlockAction
    //   action id 1: action data 0 closes, any other value opens
    //   Open  → cancel if the location is tracked
    //   Close → cancel if the location is tracked, and stop tracking it a tick later
    // =========================================================================
    private void handleBlockAction(PacketSendEvent event) {
        Player receiver = event.getPlayer();

        WrapperPlayServerBlockAction wrapper = new WrapperPlayServerBlockAction(event);
        int actionId = wrapper.getActionId();

        if (actionId != 1) return;

        Vector3i pos = wrapper.getBlockPosition();
        // The location is built in the receiver's world from whole block coordinates. It equals a
        // stored block location only when the world and all three coordinates match.
        Location loc = new Location(receiver.getWorld(), pos.getX(), pos.getY(), pos.getZ());
        int actionData = wrapper.getActionData();

        if (actionData == 0) {
            // For a close, cancel only if the location is tracked. Tracking ends a tick later, so
            // every receiver's copy of the close is cancelled too.
            if (vanishedOpenedContainers.contains(loc)) {
                event.setCancelled(true);
                plugin.getServer().getGlobalRegionScheduler().runDelayed(plugin, st -> vanishedOpenedContainers.remove(loc), 1);
            }
            return;
        }
        // Any non-zero action data counts as an open and is cancelled at a tracked location.
        if (vanishedOpenedContainers.contains(loc)) {
            event.setCancelled(true);
        }
    }

    // =========================================================================
    // SoundEffect — cancel if position is within ±1 block of a tracked container
    // =========================================================================
    private void handleSoundEffect(PacketSendEvent event) {
        Player receiver = event.getPlayer();

        WrapperPlayServerSoundEffect wrapper = new WrapperPlayServerSoundEffect(event);

        // floorDiv rounds down, not toward zero. So x = 100 maps to block 12, while x = -4 maps to
        // block -1 rather than 0.
        Vector3i effectPos = wrapper.getEffectPosition();

        // sound positions are sent at 8x block scale
        int sx = Math.floorDiv(effectPos.getX(), 8);
        int sy = Math.floorDiv(effectPos.getY(), 8);
        int sz = Math.floorDiv(effectPos.getZ(), 8);

        World world = receiver.getWorld();
        for (Location tracked : vanishedOpenedContainers) {
            // Worlds are compared by reference, and tracked locations in other worlds are skipped.
            if (tracked.getWorld() != world) continue;

            // The check covers a 3×3×3 cube around each tracked block, so sounds from neighbouring
            // blocks inside it are cancelled too. Example: a sound at block (11, 64, 5) matches
            // tracked (10, 64, 4).
            if (Math.abs(tracked.getBlockX() - sx) <= 1 && Math.abs(tracked.getBlockY() - sy) <= 1 && Math.abs(tracked.getBlockZ() - sz) <= 1) {
                event.setCancelled(true);
                return;
            }
        }
    }

    // =========================================================================
    // BlockChange — cancel any block change at a tracked position
    // =========================================================================
    private void handleBlockChange(PacketSendEvent event) {
        Player receiver = event.getPlayer();

        WrapperPlayServerBlockChange wrapper = new WrapperPlayServerBlockChange(event);
        Vector3i pos = wrapper.getBlockPosition();
        // Built the same way as in handleBlockAction, so only an exact block match in the
        // receiver's world is cancelled.
        Location loc = new Location(receiver.getWorld(), pos.getX(), pos.getY(), pos.getZ());

        if (vanishedOpenedContainers.contains(loc)) {
            event.setCancelled(true);
        }
    }
}
