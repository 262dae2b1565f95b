// Stand-in for Minecraft's GameTestAssertException: the failure a game-test assertion throws.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    private final net.minecraft.network.chat.Component description;
    private final int tick;

    public GameTestAssertException(net.minecraft.network.chat.Component description, int tick) {
        super(String.valueOf(description));
        this.description = description;
        this.tick = tick;
    }

    public GameTestAssertException(String message) {
        super(message);
        this.description = null;
        this.tick = 0;
    }

    public net.minecraft.network.chat.Component getDescription() { return description; }

    public int getTick() { return tick; }
}
