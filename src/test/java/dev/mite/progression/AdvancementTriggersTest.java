/*
 * Checks that the mod's advancements complete through MiteTriggers when the matching actions
 * happen. Crafting in the player's own grid fires CRAFTED, breaking crystal ores fires EVENT, and
 * the server's player tick grants explorer at 10 km from spawn. Before all tests the common
 * diamond, emerald and quartz ore tags are bound if they are empty, since the crystal-breaker
 * check depends on them. done() looks up a player's progress on an advancement by the mod's id.
 */
package dev.mite.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.MiteMod;
import dev.mite.crafting.TimedCrafting;
import dev.mite.metabolism.MetabolismTests;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.stats.Stats;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J12: the listeners of MiteAdvancements fire MiteTriggers, which complete the mod's advancements. */
class AdvancementTriggersTest {

    /** NeoForge's data pack brings the common ore tags; the stand-in start binds only the mod's own. */
    @BeforeAll
    static void bindOreTags() {
        bindIfEmpty(Tags.BlockItems.ORES_DIAMOND.block(), Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
        bindIfEmpty(Tags.BlockItems.ORES_EMERALD.block(), Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
        bindIfEmpty(Tags.BlockItems.ORES_QUARTZ.block(), Blocks.NETHER_QUARTZ_ORE);
    }

    private static void bindIfEmpty(TagKey<Block> tag, Block... blocks) {
        // A tag is bound only when it has no entries, so tags already loaded from a data pack are
        // left as they are.
        if (!BuiltInRegistries.BLOCK.getTagOrEmpty(tag).iterator().hasNext()) {
            BuiltInRegistries.BLOCK.bindTag(tag, Arrays.stream(blocks).map(BuiltInRegistries.BLOCK::wrapAsHolder).toList());
        }
    }

    /**
     * getOrStartProgress creates a progress record when the player has none, so an untouched
     * advancement reads as not done instead of failing.
     */
    private static boolean done(ServerPlayer p, String name) {
        return p.getAdvancements().getOrStartProgress(Host.server().getAdvancements().get(MiteMod.id(name))).isDone();
    }

    @Test
    void modsOwnProgressionGameTests() {
        // Runs the mod's progression game tests by name through the host.
        for (String name : List.of("progression_crafting_achievements",
                "progression_explorer", "progression_achievement_build_torches", "progression_achievement_crystal_breaker",
                "progression_achievement_explorer")) {
            Host.gameTest(name);
        }
    }

    /** Four clay in the player's own 2x2 grid, held until done where the craft is timed, then taken from the result slot. */
    @Test
    void craftingFiresTheCraftedTrigger() {
        ServerPlayer p = MetabolismTests.player(Host.area());
        var menu = p.inventoryMenu;
        // Inventory-menu slots 1 to 4 are the 2x2 crafting grid and slot 0 is its result; four
        // clay there make the clay furnace.
        for (int slot = 1; slot <= 4; slot++) menu.getSlot(slot).set(new ItemStack(Items.CLAY));
        // The craft is held, then ticked as many times as TimedCrafting reports pending, so the
        // result is ready before the click.
        TimedCrafting.hold(p, false);
        for (int i = TimedCrafting.pendingTicks(p); i > 0; i--) TimedCrafting.tick(p);
        // Picking up the result uses up the grid, raises the crafted stat and fires CRAFTED once,
        // which completes build_oven but not build_furnace.
        menu.clicked(0, 0, ContainerInput.PICKUP, p);
        Item furnace = BuiltInRegistries.ITEM.getValue(MiteMod.id("clay_furnace"));
        assertTrue(menu.getCarried().is(furnace));
        assertTrue(menu.getSlot(1).getItem().isEmpty(), "the grid is used up");
        assertEquals(1, p.getStats().getValue(Stats.ITEM_CRAFTED.get(furnace)));
        assertEquals(1, MiteTriggers.CRAFTED.get().firedFor(p).size());
        assertTrue(done(p, "build_oven"));
        assertFalse(done(p, "build_furnace"), "only the crafted item's advancement");
    }

    @Test
    void crystalBreakerOnCrystalOresOnly() {
        ServerPlayer p = MetabolismTests.player(Host.area());
        BlockPos pos = new BlockPos(0, 10, 0);
        // Breaking stone, iron ore and coal ore fires no EVENT trigger; a diamond ore and a nether
        // quartz ore fire one each, which completes crystal_breaker.
        for (Block block : List.of(Blocks.STONE, Blocks.IRON_ORE, Blocks.COAL_ORE)) {
            NeoForge.EVENT_BUS.post(new BreakBlockEvent(p.level(), pos, block.defaultBlockState(), p));
        }
        assertTrue(MiteTriggers.EVENT.get().firedFor(p).isEmpty());
        assertFalse(done(p, "crystal_breaker"));
        for (Block block : List.of(Blocks.DIAMOND_ORE, Blocks.NETHER_QUARTZ_ORE)) {
            NeoForge.EVENT_BUS.post(new BreakBlockEvent(p.level(), pos, block.defaultBlockState(), p));
        }
        assertEquals(2, MiteTriggers.EVENT.get().firedFor(p).size());
        assertTrue(done(p, "crystal_breaker"));
    }

    @Test
    void explorerFromThePlayerTickAtTenKilometres() {
        ServerPlayer p = MetabolismTests.player(Host.area());
        p.level().addFreshEntity(p); // it ticks with the server from now on
        BlockPos spawn = p.level().getRespawnData().pos();
        // At an offset of (6000, 7999) from spawn the horizontal distance is about 9999.2 blocks,
        // short of 10 km; at (6000, 8000) it is exactly 10000.
        p.snapTo(spawn.getX() + 6000, 64, spawn.getZ() + 7999);
        Host.tick(100);
        assertFalse(done(p, "explorer"), "short of 10 km");
        p.snapTo(spawn.getX() + 6000, 64, spawn.getZ() + 8000);
        // The check runs every 100 ticks: after the first 100 ticks, 99 more pass without a check
        // and the 200th grants explorer.
        Host.tick(99);
        assertFalse(done(p, "explorer"), "checked every 100 ticks only");
        Host.tick(1);
        assertTrue(done(p, "explorer"), "exactly 10 km counts");
        // The player is discarded so it stops ticking with the server in later tests.
        p.discard();
    }
}
