// Host stand-in (stubs/): part of the PacketEvents API as the plug-in calls it; packets are objects, not bytes.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.sound.Sound;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** A sound at a position, sent in fixed-point eighths of a block. */
public class WrapperPlayServerSoundEffect extends PacketWrapper {
    public WrapperPlayServerSoundEffect(PacketSendEvent event) { super(event); }

    public WrapperPlayServerSoundEffect(Sound sound, Vector3i effectPosition) {
        super(PacketType.Play.Server.SOUND_EFFECT, sound, effectPosition);
    }

    public Sound getSound() { return (Sound) fields[0]; }
    public Vector3i getEffectPosition() { return (Vector3i) fields[1]; }
}
