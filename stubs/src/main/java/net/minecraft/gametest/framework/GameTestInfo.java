// Stand-in for Minecraft's GameTestInfo: a test's level, origin (its area kept loaded, its test's structure placed there), tick, listeners and outcome; its level's ticks run it.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<GameTestListener> listeners = new ArrayList<>();
    final List<Runnable> tickTasks = new ArrayList<>();
    final List<long[]> delayTimes = new ArrayList<>();
    final List<Runnable> delayTasks = new ArrayList<>();
    private long tick;
    private boolean done;
    private Throwable error;

    public GameTestInfo(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
        for (int x = (origin.getX() - 48) >> 4; x <= (origin.getX() + 48) >> 4; x++) {
            for (int z = (origin.getZ() - 48) >> 4; z <= (origin.getZ() + 48) >> 4; z++) level.setChunkForced(x, z, true);
        }
    }

    /** The area of a registered test, with the test's structure placed at its origin. */
    public GameTestInfo(ServerLevel level, BlockPos origin, GameTestInstance test) {
        this(level, origin);
        level.getServer().getStructureTemplateManager().get(test.info().structure())
                .orElseThrow(() -> new IllegalStateException("Missing test structure " + test.info().structure()))
                .placeInWorld(level, origin);
    }

    public ServerLevel getLevel() { return level; }

    public BlockPos getOrigin() { return origin; }

    public void addListener(GameTestListener listener) { listeners.add(listener); }

    public List<GameTestListener> getListeners() { return listeners; }

    public long getTick() { return tick; }

    public boolean isDone() { return done; }

    public boolean hasSucceeded() { return done && error == null; }

    public Throwable getError() { return error; }

    public void succeed() {
        if (done) return;
        done = true;
        for (GameTestListener l : List.copyOf(listeners)) l.testPassed(this, null);
    }

    public void fail(Throwable error) {
        if (done) return;
        done = true;
        this.error = error;
        for (GameTestListener l : List.copyOf(listeners)) l.testFailed(this, null);
    }

    /** One test tick, run by its level's tick once the test was started there. */
    public void tick() {
        if (done) return;
        tick++;
        try {
            for (Runnable r : List.copyOf(tickTasks)) r.run();
            for (int i = 0; i < delayTasks.size(); i++) {
                if (delayTimes.get(i)[0] == tick) delayTasks.get(i).run();
            }
        } catch (RuntimeException e) {
            fail(e);
        }
    }
}
