// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.resources;

public class ResourceLocation {
    private final String namespace;
    private final String key;

    public ResourceLocation(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public String getKey() { return key; }

    @Override
    public String toString() { return namespace + ":" + key; }
}
