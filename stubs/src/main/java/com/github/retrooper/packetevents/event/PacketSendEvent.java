// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** One outgoing packet to one receiving player; a cancelled one is not delivered. */
public class PacketSendEvent {
    private final Object player;
    private final PacketWrapper packet;
    private boolean cancelled;

    public PacketSendEvent(Object player, PacketWrapper packet) {
        this.player = player;
        this.packet = packet;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlayer() { return (T) player; }
    public PacketTypeCommon getPacketType() { return packet.getPacketType(); }
    public PacketWrapper getLastUsedWrapper() { return packet; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
