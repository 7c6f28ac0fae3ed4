// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.sound.Sound;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerEntitySoundEffect extends PacketWrapper {
    public WrapperPlayServerEntitySoundEffect(PacketSendEvent event) { super(event); }

    public WrapperPlayServerEntitySoundEffect(Sound sound, int entityId) {
        super(PacketType.Play.Server.ENTITY_SOUND_EFFECT, sound, entityId);
    }

    public int getEntityId() { return (int) fields[1]; }
}
