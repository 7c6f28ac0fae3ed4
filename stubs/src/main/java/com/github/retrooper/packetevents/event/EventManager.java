// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.event;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners by priority, LOWEST first; a send event goes through all of them. */
public class EventManager {
    private final List<PacketListenerCommon> listeners = new CopyOnWriteArrayList<>();

    public PacketListenerCommon registerListener(PacketListener listener, PacketListenerPriority priority) {
        PacketListenerCommon common = new PacketListenerCommon(listener, priority);
        listeners.add(common);
        listeners.sort(Comparator.comparing(PacketListenerCommon::getPriority));
        return common;
    }

    public void unregisterListener(PacketListenerCommon listener) { listeners.remove(listener); }

    public List<PacketListenerCommon> getListeners() { return List.copyOf(listeners); }

    public void callEvent(PacketSendEvent event) {
        for (PacketListenerCommon listener : listeners) listener.onPacketSend(event);
    }
}
