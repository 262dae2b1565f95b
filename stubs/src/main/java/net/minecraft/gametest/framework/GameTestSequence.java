// Stand-in for Minecraft's GameTestSequence: ordered steps run one per tick, waiting steps retried until they pass.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

public class GameTestSequence {
    private final GameTestHelper helper;
    private final List<Runnable> steps = new ArrayList<>();
    private final List<Boolean> waits = new ArrayList<>();
    private int next;

    GameTestSequence(GameTestHelper helper) {
        this.helper = helper;
        helper.onEachTick(this::tick);
    }

    /**
     * Runs at most one step per tick; Minecraft's sequence keeps running steps in the same tick
     * while they pass.
     */
    private void tick() {
        if (next >= steps.size()) return;
        Runnable step = steps.get(next);
        if (waits.get(next)) {
            try {
                step.run();
            } catch (GameTestAssertException e) {
                return;
            }
        } else {
            step.run();
        }
        next++;
    }

    public GameTestSequence thenWaitUntil(Runnable condition) {
        steps.add(condition);
        waits.add(true);
        return this;
    }

    public GameTestSequence thenExecute(Runnable task) {
        steps.add(task);
        waits.add(false);
        return this;
    }

    public void thenSucceed() { thenExecute(helper::succeed); }
}
