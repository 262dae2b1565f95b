// Stand-in for Minecraft's ServerboundPlayerActionPacket: the action a client's dig packet names; only the first swing.
package net.minecraft.network.protocol.game;

public final class ServerboundPlayerActionPacket {
    private ServerboundPlayerActionPacket() {}
    public enum Action { START_DESTROY_BLOCK }
}
