// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents;

/** The API is set by the packetevents stand-in plugin when it loads; null while it is absent. */
public final class PacketEvents {
    private static PacketEventsAPI api;

    private PacketEvents() {}

    public static PacketEventsAPI getAPI() { return api; }
    public static void setAPI(PacketEventsAPI value) { api = value; }
}
