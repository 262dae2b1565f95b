package dev.mite.metabolism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J15: MiteSleep's can-sleep rules, the fast night and waking. */
class MiteSleepTest {
    /** The player uses the bed at pos with an empty hand; answers whether it fell asleep (else the problem's message was sent). */
    static boolean sleeps(ServerPlayer p, BlockPos bed, boolean minHour) {
        // A sleep left from the previous call would make isSleeping true without this attempt
        // succeeding.
        p.clearSleepingPos();
        // Cleared so that message() reads the key this attempt sent, not one from earlier.
        p.receivedMessages().clear();
        // An empty hand sends the use to the bed rather than to a held item.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The minimum-hour setting holds only for this one use of the bed.
        MiteGameTests.withConfig(MiteConfig.SLEEP_MIN_HOUR, minHour, () -> p.gameMode.useItemOn(p, p.level(), ItemStack.EMPTY,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(bed), Direction.UP, bed, false)));
        return p.isSleeping();
    }

    /**
     * Key of the last message received. It throws when no message came, so call it only after a
     * refused sleep.
     */
    static String message(ServerPlayer p) {
        return ((TranslatableContents) p.receivedMessages().getLast().getContents()).getKey();
    }

    static void time(ServerLevel level, long dayTime) {
        level.setDayTime(dayTime);
        // Recomputes the sky at once, so day and night checks see the new time without waiting for
        // a server tick.
        level.updateSkyBrightness();
    }

    @Test
    void aBedNeedsARoofAndTheMinimumHour() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ServerPlayer p = MetabolismTests.player(h);
        // The stone five blocks over the second bed is its roof; the glass over the first bed is
        // not.
        h.setBlock(5, 6, 5, Blocks.STONE);
        h.setBlock(2, 3, 2, Blocks.GLASS); // glass is no roof
        h.setBlock(2, 1, 2, Blocks.STRAW_BED);
        h.setBlock(5, 1, 5, Blocks.STRAW_BED);
        BlockPos open = h.absolutePos(new BlockPos(2, 1, 2)), roofed = h.absolutePos(new BlockPos(5, 1, 5));
        // The level is shared with other tests, so its time is put back in the finally.
        long saved = level.getDayTime();
        try {
            time(level, 18_000L);
            assertFalse(sleeps(p, open, false));
            assertEquals("message.hardscrabble.sleep_no_shelter", message(p));
            assertTrue(sleeps(p, roofed, false));
            assertTrue(sleeps(p, roofed, true));
            // the host's own problem (a monster near) wins
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 5, 1, 8);
            assertFalse(sleeps(p, roofed, false));
            assertEquals("block.minecraft.bed.not_safe", message(p));
            zombie.discard();
            // by day the bed's own refusal is lifted without the minimum hour, kept with it
            time(level, 6_000L);
            assertTrue(sleeps(p, roofed, false));
            assertFalse(sleeps(p, roofed, true));
            // Late in the next day, still too early with the minimum hour, while the bed alone
            // allows sleep.
            time(level, 24_000L + 14_999L);
            assertFalse(sleeps(p, roofed, true));
            assertEquals("message.hardscrabble.sleep_too_early", message(p));
            assertTrue(sleeps(p, roofed, false));
        } finally {
            time(level, saved);
        }
    }

    /** A sleeper's tick asks whether it may go on sleeping: a daytime nap in a bed goes on without the minimum hour and
     *  ends with it; a sleeper whose bed is gone wakes. */
    @Test
    void aSleeperTickedKeepsANapUntilItsBedIsGone() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        h.setBlock(3, 1, 3, Blocks.STRAW_BED);
        BlockPos bed = h.absolutePos(new BlockPos(3, 1, 3));
        // The test relies on a fresh area's level being in daytime.
        assertTrue(h.getLevel().isBrightOutside());
        // Set directly, without using the bed, so that only the tick decides whether the sleep
        // goes on.
        p.setSleepingPos(bed);
        p.tick();
        assertTrue(p.isSleeping(), "a daytime nap");
        // The tick runs inside withConfig, hence the lambda returning null.
        MiteGameTests.withConfig(MiteConfig.SLEEP_MIN_HOUR, true, () -> { p.tick(); return null; });
        assertFalse(p.isSleeping(), "no daytime nap with the minimum hour");
        p.setSleepingPos(bed);
        h.setBlock(3, 1, 3, Blocks.AIR);
        p.tick();
        assertFalse(p.isSleeping(), "its bed gone");
    }

    @Test
    void fastNightSunriseAndHungerWake() {
        ServerLevel level = Host.level();
        ServerPlayer p = Host.player();
        Metabolism m = MetabolismService.get(p);
        // the console player's work in other tests left it hungry, and their monsters about it
        MiteCommands.nourish(p);
        GameTestHelper area = Host.area();
        // Puts the player on the bed's block, which setSleepingPos below takes from its position.
        p.setPos(area.absoluteVec(new Vec3(4, 1, 4)));
        area.setBlock(4, 1, 4, Blocks.STRAW_BED); // its bed, which a sleeper's tick asks for
        GameRules rules = level.getGameRules();
        // Players other tests left in the level are awake; one sleeper is then enough.
        int percentage = rules.get(GameRules.PLAYERS_SLEEPING_PERCENTAGE);
        boolean advance = rules.get(GameRules.ADVANCE_TIME);
        rules.set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, 0, level.getServer());
        rules.set(GameRules.ADVANCE_TIME, true, level.getServer());
        try {
            // Bounded by one day's ticks so the loop ends even if night never comes.
            for (int i = 0; i < 24_000 && !level.isDarkOutside(); i++) Host.tick(1); // until night
            // Seeds the player's random so that whatever it drives while asleep repeats on each
            // run.
            p.getRandom().setSeed(1L);
            p.setSleepingPos(p.blockPosition());
            Host.tick(100); // asleep long enough
            // Zeroed so that after one tick it holds exactly what that tick added.
            m.sleepTicks = 0;
            Host.tick(1);
            // everyone asleep: the clock runs RATE times faster and the sleeper lives RATE ticks per server tick
            var clock = level.getServer().clockManager().getInstance(level.dimensionType().defaultClock().orElseThrow());
            assertEquals(MiteSleep.RATE, clock.rate());
            assertEquals(MiteSleep.RATE, m.sleepTicks);
            // sunrise wakes the sleeper
            for (int i = 0; i < 1_000 && level.isDarkOutside(); i++) Host.tick(1);
            // One more tick lets the sleeper notice the light and wake.
            Host.tick(1);
            assertTrue(level.isBrightOutside());
            assertFalse(p.isSleeping());
            // With nobody asleep, the clock is back at normal speed.
            assertEquals(1f, clock.rate());

            // a sleeper out of energy wakes with the hunger message
            ServerPlayer q = MetabolismTests.player(Host.area());
            Metabolism qm = MetabolismService.get(q);
            q.setSleepingPos(q.blockPosition());
            // While the sleeper has energy, each call adds the given 3 sleep ticks.
            MiteSleep.sleep(q, 3, 0f);
            assertTrue(q.isSleeping());
            assertEquals(3, qm.sleepTicks);
            qm.satiety = 0; qm.nutrition = 0;
            // Out of energy, only one tick is lived before waking: 3 becomes 4, not 6.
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
            // Being hurt wakes it before any tick is lived, so the count stays at 4.
            MiteSleep.sleep(q, 3, 0f);
            assertFalse(q.isSleeping());
            assertEquals(4, qm.sleepTicks);
        } finally {
            rules.set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, percentage, level.getServer());
            rules.set(GameRules.ADVANCE_TIME, advance, level.getServer());
            // The console player is shared with other tests, so it must not be left asleep.
            p.clearSleepingPos();
        }
    }
}
