// Stand-in for Minecraft's ServerboundClientCommandPacket: a client's respawn or stats request.
package net.minecraft.network.protocol.game;

public record ServerboundClientCommandPacket(Action action) {
    public Action getAction() { return action; }
    public enum Action { PERFORM_RESPAWN, REQUEST_STATS }
}
