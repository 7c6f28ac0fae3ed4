// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerSpawnEntity extends PacketWrapper {
    public WrapperPlayServerSpawnEntity(PacketSendEvent event) { super(event); }

    public WrapperPlayServerSpawnEntity(int entityId, String entityType) {
        super(PacketType.Play.Server.SPAWN_ENTITY, entityId, entityType);
    }

    public int getEntityId() { return (int) fields[0]; }
}
