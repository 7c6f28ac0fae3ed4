// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.protocol.sound;

import com.github.retrooper.packetevents.resources.ResourceLocation;

public interface Sound {
    ResourceLocation getSoundId();

    static Sound minecraft(String key) {
        ResourceLocation id = new ResourceLocation("minecraft", key);
        return () -> id;
    }
}
