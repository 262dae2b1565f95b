package dev.mite.metabolism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.core.Metabolism;
import dev.mite.gametest.MiteGameTests;
import dev.mite.rules.MiteCommands;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import org.junit.jupiter.api.Test;

/** J15: MiteSleep's can-sleep rules, the fast night and waking. */
class MiteSleepTest {
    static Player.BedSleepingProblem problem(ServerPlayer p, BlockPos bed, Player.BedSleepingProblem start, boolean minHour) {
        return MiteGameTests.withConfig(MiteConfig.SLEEP_MIN_HOUR, minHour,
                () -> NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(p, bed, start)).getProblem());
    }

    @Test
    void aBedNeedsARoofAndTheMinimumHour() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ServerPlayer p = MetabolismTests.player(h);
        h.setBlock(5, 6, 5, Blocks.STONE);
        h.setBlock(2, 3, 2, Blocks.GLASS); // glass is no roof
        BlockPos open = h.absolutePos(new BlockPos(2, 1, 2)), roofed = h.absolutePos(new BlockPos(5, 1, 5));
        long saved = level.getDayTime();
        try {
            level.setDayTime(18_000L);
            assertEquals(MiteSleep.NO_SHELTER, problem(p, open, null, false));
            assertNull(problem(p, roofed, null, false));
            // another listener's or the bed's own problem wins
            assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, problem(p, roofed, Player.BedSleepingProblem.OTHER_PROBLEM, false));
            assertNull(problem(p, roofed, null, true));
            level.setDayTime(24_000L + 14_999L);
            assertEquals(MiteSleep.TOO_EARLY, problem(p, roofed, null, true));
            assertNull(problem(p, roofed, null, false));
        } finally {
            level.setDayTime(saved);
        }
    }

    @Test
    void fastNightSunriseAndHungerWake() {
        ServerLevel level = Host.level();
        ServerPlayer p = Host.player();
        Metabolism m = MetabolismService.get(p);
        // the console player's work in other tests left it hungry, and their monsters about it
        MiteCommands.nourish(p);
        p.setPos(Host.area().absoluteVec(new Vec3(4, 1, 4)));
        GameRules rules = level.getGameRules();
        // Players other tests left in the level are awake; one sleeper is then enough.
        int percentage = rules.get(GameRules.PLAYERS_SLEEPING_PERCENTAGE);
        boolean advance = rules.get(GameRules.ADVANCE_TIME);
        rules.set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, 0, level.getServer());
        rules.set(GameRules.ADVANCE_TIME, true, level.getServer());
        try {
            for (int i = 0; i < 24_000 && !level.isDarkOutside(); i++) Host.tick(1); // until night
            p.getRandom().setSeed(1L);
            p.setSleepingPos(p.blockPosition());
            Host.tick(100); // asleep long enough
            m.sleepTicks = 0;
            Host.tick(1);
            // everyone asleep: the clock runs RATE times faster and the sleeper lives RATE ticks per server tick
            var clock = level.getServer().clockManager().getInstance(level.dimensionType().defaultClock().orElseThrow());
            assertEquals(MiteSleep.RATE, clock.rate());
            assertEquals(MiteSleep.RATE, m.sleepTicks);
            // sunrise wakes the sleeper
            for (int i = 0; i < 1_000 && level.isDarkOutside(); i++) Host.tick(1);
            Host.tick(1);
            assertTrue(level.isBrightOutside());
            assertFalse(p.isSleeping());
            assertEquals(1f, clock.rate());

            // a sleeper out of energy wakes with the hunger message
            ServerPlayer q = MetabolismTests.player(Host.area());
            Metabolism qm = MetabolismService.get(q);
            q.setSleepingPos(q.blockPosition());
            MiteSleep.sleep(q, 3, 0f);
            assertTrue(q.isSleeping());
            assertEquals(3, qm.sleepTicks);
            qm.satiety = 0; qm.nutrition = 0;
            MiteSleep.sleep(q, 3, 0f);
            assertFalse(q.isSleeping());
            assertEquals(4, qm.sleepTicks);
            assertEquals("message.hardscrabble.woken_by_hunger",
                    ((TranslatableContents) q.receivedMessages().getLast().getContents()).getKey());

            // a hurt sleeper wakes and sleeps no further
            MiteCommands.nourish(q);
            q.setSleepingPos(q.blockPosition());
            var zombie = Host.area().spawn(EntityTypes.ZOMBIE, 1, 1, 1);
            zombie.doHurtTarget(level, q);
            zombie.discard();
            MiteSleep.sleep(q, 3, 0f);
            assertFalse(q.isSleeping());
            assertEquals(4, qm.sleepTicks);
        } finally {
            rules.set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, percentage, level.getServer());
            rules.set(GameRules.ADVANCE_TIME, advance, level.getServer());
            p.clearSleepingPos();
        }
    }
}
