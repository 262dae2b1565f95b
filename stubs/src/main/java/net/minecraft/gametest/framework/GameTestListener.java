// Stand-in for Minecraft's GameTestListener: callbacks a test info reports its outcome to.
package net.minecraft.gametest.framework;

public interface GameTestListener {
    void testStructureLoaded(GameTestInfo info);

    void testPassed(GameTestInfo info, GameTestRunner runner);

    void testFailed(GameTestInfo info, GameTestRunner runner);

    void testAddedForRerun(GameTestInfo original, GameTestInfo copy, GameTestRunner runner);
}
