/*
 * Hides firework rockets that vanished players attach to themselves from every other client. A
 * Bukkit spawn handler records each such rocket's entity id and owner, bumps a per-owner rocket
 * count, and stores the owner's launch position. It then schedules cleanup 200 ticks later. A
 * PacketEvents send handler reads these maps: it cancels spawn and entity-sound packets for a
 * tracked rocket to anyone but its owner, and cancels positional firework sounds near a launch
 * spot. All three maps are concurrent because both handlers and the scheduled task touch them.
 */
package net.lansarel.donutVanish.listeners;

import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntitySoundEffect;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSoundEffect;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.lansarel.donutVanish.DonutVanish;
import net.lansarel.donutVanish.managers.PlayerManager;

import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;

public class FireworkSpawnListener implements Listener, PacketListener {
    private final PlayerManager playerManager;
    private final DonutVanish plugin;
    /**
     * Rocket entity id to the vanished owner's UUID; the packet handler looks ids up here, and an
     * empty map makes it return at once.
     */
    private final Map<Integer, UUID> vanishedFireworkIds = new ConcurrentHashMap<>();
    /**
     * Per-owner count of rockets still inside their 200-tick window, so the owner's launch
     * position survives until the last of their rockets expires.
     */
    private final Map<UUID, AtomicInteger> activeRocketCounts = new ConcurrentHashMap<>();
    // Stores launch position as fixed-point (×8) longs.
    private final Map<UUID, long[]> vanishedLaunchPositions = new ConcurrentHashMap<>();

    public FireworkSpawnListener(DonutVanish plugin) {
        this.playerManager = plugin.getPlayerManager();
        this.plugin = plugin;
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (!(event.getEntity() instanceof Firework firework)) return;

        // Only rockets attached to a player are tracked; free-flying launches are left alone.
        if (!(firework.getAttachedTo() instanceof Player p)) return;

        if (!playerManager.isVanished(p)) return;

        int entityId = firework.getEntityId();

        UUID uuid = p.getUniqueId();
        vanishedFireworkIds.put(entityId, uuid);
        activeRocketCounts.computeIfAbsent(uuid, k -> new AtomicInteger()).incrementAndGet();
        // stored as ×8 fixed-point so packet sound positions (ints) can be compared without division
        vanishedLaunchPositions.put(uuid, new long[]{
                (long)(p.getLocation().getX() * 8),
                (long)(p.getLocation().getY() * 8),
                (long)(p.getLocation().getZ() * 8)
        });

        // After 200 ticks the rocket id is dropped and the owner's count decreases; the count and
        // the launch position are removed only when it reaches zero. Example: two rockets a tick
        // apart give a count of 2, the first task leaves 1 and keeps the position, which by then
        // holds the second launch because each put overwrites it.
        plugin.getServer().getGlobalRegionScheduler().runDelayed(plugin, (st) -> {
            vanishedFireworkIds.remove(entityId);
            AtomicInteger count = activeRocketCounts.get(uuid);
            if (count != null && count.decrementAndGet() == 0) {
                activeRocketCounts.remove(uuid);
                vanishedLaunchPositions.remove(uuid);
            }
        }, 200L);
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // Positions are removed together with the last count, so an empty id map means there is
        // nothing to match; returning here skips decoding every outgoing packet.
        if (vanishedFireworkIds.isEmpty()) return;

        if (!(event.getPlayer() instanceof Player player)) return;

        if (event.getPacketType() == PacketType.Play.Server.SPAWN_ENTITY) {
            WrapperPlayServerSpawnEntity packet = new WrapperPlayServerSpawnEntity(event);
            UUID owner = vanishedFireworkIds.get(packet.getEntityId());
            // The owner still sees their own rocket; the spawn packet is cancelled for every other
            // receiver.
            if (owner != null && !player.getUniqueId().equals(owner)) {
                event.setCancelled(true);
            }
        } else if (event.getPacketType() == PacketType.Play.Server.ENTITY_SOUND_EFFECT) {
            WrapperPlayServerEntitySoundEffect packet = new WrapperPlayServerEntitySoundEffect(event);
            UUID owner = vanishedFireworkIds.get(packet.getEntityId());
            // Same owner-only rule as the spawn packet, applied to sounds bound to the rocket
            // entity.
            if (owner != null && !player.getUniqueId().equals(owner)) {
                event.setCancelled(true);
            }
        } else if (event.getPacketType() == PacketType.Play.Server.SOUND_EFFECT) {
            WrapperPlayServerSoundEffect packet = new WrapperPlayServerSoundEffect(event);
            // Fast path: check key contains "firework" before extracting position
            if (!packet.getSound().getSoundId().getKey().contains("firework")) return;
            Vector3i pos = packet.getEffectPosition();
            // Positional firework sounds carry no entity id, so they are matched by distance to
            // any vanished player's latest launch spot and cancelled for every receiver, the owner
            // included. Example: a launch at x=10.5 stores 84; a sound at encoded x=100 gives
            // dx=16, and with dy=dz=0 the squared distance 256 is within 1024, so it is cancelled.
            for (long[] launch : vanishedLaunchPositions.values()) {
                long dx = pos.getX() - launch[0];
                long dy = pos.getY() - launch[1];
                long dz = pos.getZ() - launch[2];
                // within 32 fixed-point units (4 blocks) of a launch position
                if (dx*dx + dy*dy + dz*dz <= 1024L) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }
}
