// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerBlockAction extends PacketWrapper {
    public WrapperPlayServerBlockAction(PacketSendEvent event) { super(event); }

    public WrapperPlayServerBlockAction(Vector3i position, int actionId, int actionData) {
        super(PacketType.Play.Server.BLOCK_ACTION, position, actionId, actionData);
    }

    public Vector3i getBlockPosition() { return (Vector3i) fields[0]; }
    public int getActionId() { return (int) fields[1]; }
    public int getActionData() { return (int) fields[2]; }
}
