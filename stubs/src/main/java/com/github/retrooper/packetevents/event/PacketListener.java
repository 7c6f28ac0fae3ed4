// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.event;

public interface PacketListener {
    default void onPacketSend(PacketSendEvent event) {}
}
