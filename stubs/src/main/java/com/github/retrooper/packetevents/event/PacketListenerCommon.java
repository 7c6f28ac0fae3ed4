// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.event;

/** A registered listener with its priority, the handle that unregisterListener takes. */
public class PacketListenerCommon {
    private final PacketListener listener;
    private final PacketListenerPriority priority;

    public PacketListenerCommon(PacketListener listener, PacketListenerPriority priority) {
        this.listener = listener;
        this.priority = priority;
    }

    public PacketListenerPriority getPriority() { return priority; }
    public void onPacketSend(PacketSendEvent event) { listener.onPacketSend(event); }
}
