// Stand-in for Minecraft's GameTestRunner: only a marker handed to listeners; the runner itself is not rebuilt.
package net.minecraft.gametest.framework;

public class GameTestRunner {
}
