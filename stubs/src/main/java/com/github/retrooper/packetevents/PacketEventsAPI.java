// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

public class PacketEventsAPI {
    private final EventManager eventManager = new EventManager();

    public EventManager getEventManager() { return eventManager; }
}
