// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerBlockChange extends PacketWrapper {
    public WrapperPlayServerBlockChange(PacketSendEvent event) { super(event); }

    public WrapperPlayServerBlockChange(Vector3i position, String blockState) {
        super(PacketType.Play.Server.BLOCK_CHANGE, position, blockState);
    }

    public Vector3i getBlockPosition() { return (Vector3i) fields[0]; }
}
