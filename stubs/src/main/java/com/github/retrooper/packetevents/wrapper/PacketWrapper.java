// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.wrapper;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

/**
 * A packet's type and fields. The host builds one to send; a listener's wrapper built from the
 * send event reads the same fields.
 */
public abstract class PacketWrapper {
    private final PacketTypeCommon type;
    protected final Object[] fields;

    protected PacketWrapper(PacketTypeCommon type, Object... fields) {
        this.type = type;
        this.fields = fields;
    }

    protected PacketWrapper(PacketSendEvent event) {
        this(event.getLastUsedWrapper().type, event.getLastUsedWrapper().fields);
    }

    public PacketTypeCommon getPacketType() { return type; }
}
