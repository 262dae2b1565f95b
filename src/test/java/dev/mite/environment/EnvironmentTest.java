/*
 * Drives the environment rules through the NeoForge game bus and the real server level. It covers
 * right-click events on workstations, explosions with and without a TNT source, a primed TNT's
 * fuse, fluid placement over grass, and the length of rain spells. Several named game tests run
 * first through Host.gameTest; the other tests build their own areas with Host.area and check
 * results at area-relative positions. The weather test changes a game rule and the level's
 * weather, and puts both back in a finally block so later tests see the usual cycle.
 */
package dev.mite.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.mite.Host;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.worldgen.WorldgenContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

/** J20: obstructed workstations, TNT and blasts, lava scorch and shorter rain, through the game bus. */
class EnvironmentTest {
    @Test
    void environmentGameTests() {
        for (String t : List.of("env_obstructed_sneak_place", "env_obstruction_sides", "env_furnace_doused",
                "env_blast_mycelium", "env_rain_shortened", "env_obstructed_workbench")) {
            Host.gameTest(t);
        }
    }

    /**
     * Posts a main-hand right click on the top face at the block's centre and returns the event
     * after every listener has run. Callers read getUseBlock: FALSE means use was refused, DEFAULT
     * means it was left to normal handling.
     */
    static PlayerInteractEvent.RightClickBlock click(ServerPlayer p, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    @Test
    void obstructedCraftingTableIsRefusedWithItsMessage() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        BlockPos table = h.absolutePos(new BlockPos(2, 1, 2));
        h.setBlock(2, 1, 2, Blocks.CRAFTING_TABLE);
        h.setBlock(2, 2, 2, Blocks.STONE);
        // The message count is taken before the click, so the refusal can be shown to add exactly
        // one message; its translation key is checked next.
        int seen = p.receivedMessages().size();
        assertEquals(TriState.FALSE, click(p, table).getUseBlock());
        assertEquals(seen + 1, p.receivedMessages().size());
        assertEquals("hardscrabble.obstructed", ((TranslatableContents) p.receivedMessages().getLast().getContents()).getKey());
        // glass lets it work, a snow layer or water on top does not
        h.setBlock(2, 2, 2, Blocks.GLASS);
        assertEquals(TriState.DEFAULT, click(p, table).getUseBlock());
        h.setBlock(2, 2, 2, Blocks.SNOW);
        assertEquals(TriState.FALSE, click(p, table).getUseBlock());
        h.setBlock(2, 2, 2, Blocks.WATER);
        assertEquals(TriState.FALSE, click(p, table).getUseBlock());
        // a plain block under stone is no workstation
        h.setBlock(5, 1, 5, Blocks.DIRT);
        h.setBlock(5, 2, 5, Blocks.STONE);
        // This dirt has stone above it, as the table did, yet gets DEFAULT, showing the
        // obstruction check applies only to workstations.
        assertEquals(TriState.DEFAULT, click(p, h.absolutePos(new BlockPos(5, 1, 5))).getUseBlock());
    }

    @Test
    void tntSparesTaggedOresAndBlastsTurnMyceliumToDirt() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        h.setBlock(1, 1, 1, WorldgenContent.SILVER_ORE.stone().get());
        h.setBlock(2, 1, 1, Blocks.COAL_ORE);
        // From the blast centre (2.5, 2.5, 2.5) to this block's centre (4.5, 1.5, 4.5) is 3
        // blocks. That is beyond the 2.5 radius but within its ceiling of 3.
        h.setBlock(4, 1, 4, Blocks.MYCELIUM); // past the blast's radius, within its rounded-up reach
        h.setBlock(2, 1, 3, Blocks.MYCELIUM);
        h.setBlock(9, 1, 9, Blocks.MYCELIUM);
        Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 5, 1, 5);
        Vec3 center = Vec3.atCenterOf(h.absolutePos(new BlockPos(2, 2, 2)));
        // The TNT is never added to the level. It only serves as the explosion's source entity,
        // and that source is what spares the tagged silver ore.
        PrimedTnt tnt = new PrimedTnt(level, center.x, center.y, center.z, null);
        level.explode(tnt, center.x, center.y, center.z, 2.5F, Level.ExplosionInteraction.TNT);
        h.assertBlockPresent(WorldgenContent.SILVER_ORE.stone().get(), 1, 1, 1); // spared
        h.assertBlockPresent(Blocks.AIR, 2, 1, 1);
        h.assertBlockPresent(Blocks.DIRT, 4, 1, 4);
        h.assertBlockPresent(Blocks.AIR, 2, 1, 3); // destroyed by the blast itself
        h.assertBlockPresent(Blocks.MYCELIUM, 9, 1, 9); // out of reach
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the blast hurts the zombie near");

        // any other blast takes the tagged ore too
        level.explode(null, center.x, center.y, center.z, 2.5F, Level.ExplosionInteraction.MOB);
        h.assertBlockPresent(Blocks.AIR, 1, 1, 1);
    }

    @Test
    void primedTntExplodesWhenItsFuseRunsOutAndSparesTaggedOres() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        h.setBlock(1, 1, 1, WorldgenContent.SILVER_ORE.stone().get());
        h.setBlock(2, 1, 1, Blocks.COAL_ORE);
        Vec3 at = Vec3.atBottomCenterOf(h.absolutePos(new BlockPos(2, 2, 2)));
        PrimedTnt tnt = new PrimedTnt(level, at.x, at.y, at.z, null);
        level.addFreshEntity(tnt);
        // 79 ticks leave the TNT one short of its fuse, so it is still alive and the coal ore is
        // intact. The 80th tick detonates it.
        Host.tick(79);
        assertTrue(tnt.isAlive(), "the fuse burns for 80 ticks");
        h.assertBlockPresent(Blocks.COAL_ORE, 2, 1, 1);
        Host.tick(1);
        assertTrue(tnt.isRemoved());
        h.assertBlockPresent(Blocks.AIR, 2, 1, 1);
        h.assertBlockPresent(WorldgenContent.SILVER_ORE.stone().get(), 1, 1, 1); // spared: the TNT is the source
    }

    @Test
    void lavaScorchesAndRainIsCutShort() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        h.setBlock(1, 1, 1, Blocks.GRASS_BLOCK);
        h.setBlock(1, 2, 1, Blocks.LAVA);
        h.setBlock(3, 1, 3, Blocks.GRASS_BLOCK);
        h.setBlock(3, 2, 3, Blocks.WATER);
        // The events are posted by hand at each fluid's position. Only lava scorches the grass
        // below it into dirt; water leaves its grass alone.
        NeoForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(level, h.absolutePos(new BlockPos(1, 2, 1)), Blocks.LAVA.defaultBlockState()));
        NeoForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(level, h.absolutePos(new BlockPos(3, 2, 3)), Blocks.WATER.defaultBlockState()));
        h.assertBlockPresent(Blocks.DIRT, 1, 1, 1);
        h.assertBlockPresent(Blocks.GRASS_BLOCK, 3, 1, 3);

        WeatherData w = level.getWeatherData();
        // The rule's current value is saved so that the finally block can restore it.
        boolean advance = level.getGameRules().get(GameRules.ADVANCE_WEATHER);
        try {
            level.getGameRules().set(GameRules.ADVANCE_WEATHER, true, level.getServer());
            // The stand-in's weather draws a fresh rain spell of 6000 to 18000 ticks: cut, it is under 13500.
            for (int spell = 0; spell < 8; spell++) {
                level.setWeatherParameters(0, 1, false, false); // the dry spell ends on the next tick
                Host.tick(2); // the rain starts, then its length is drawn
                int cut = w.getRainTime();
                // The bounds are three quarters of the drawn range: 6000 becomes 4500 and 18000
                // becomes 13500, so any cut spell falls in [4500, 13500).
                assertTrue(w.isRaining() && cut >= 4_500 && cut < 13_500, "rain spell of " + cut);
                Host.tick(1);
                // One more tick only counts the spell down by one, showing the cut is applied
                // once, when the spell is drawn.
                assertEquals(cut - 1, w.getRainTime(), "a running spell is not cut again");
            }
        } finally {
            level.getGameRules().set(GameRules.ADVANCE_WEATHER, advance, level.getServer());
            // Clears the weather forced by the loop, so later tests are not left inside a rain
            // spell.
            level.resetWeatherCycle();
        }
    }
}
