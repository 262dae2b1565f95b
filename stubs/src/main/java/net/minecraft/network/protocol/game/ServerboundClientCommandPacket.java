// Stand-in for Minecraft's ServerboundClientCommandPacket: a client's respawn or stats request.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundClientCommandPacket(Action action) implements Packet {
    public Action getAction() { return action; }
    public enum Action { PERFORM_RESPAWN, REQUEST_STATS }
}
