// Stand-in for Minecraft's ClientboundSetExperiencePacket: the experience bar values sent to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetExperiencePacket(float experienceProgress, int totalExperience, int experienceLevel) implements Packet {}
