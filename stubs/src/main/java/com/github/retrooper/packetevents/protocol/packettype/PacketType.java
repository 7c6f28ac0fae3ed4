// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    private PacketType() {}

    public static final class Play {
        private Play() {}

        public enum Server implements PacketTypeCommon {
            BLOCK_ACTION, BLOCK_CHANGE, SOUND_EFFECT, ENTITY_SOUND_EFFECT, SPAWN_ENTITY;

            @Override
            public String getName() { return name(); }
        }
    }
}
