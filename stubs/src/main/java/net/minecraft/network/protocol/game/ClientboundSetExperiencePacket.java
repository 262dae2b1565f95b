// Stand-in for Minecraft's ClientboundSetExperiencePacket: the experience bar values sent to a client.
package net.minecraft.network.protocol.game;

public record ClientboundSetExperiencePacket(float experienceProgress, int totalExperience, int experienceLevel) {}
