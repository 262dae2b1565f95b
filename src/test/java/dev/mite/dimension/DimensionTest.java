/*
 * Checks the dimension rules on the test server. It runs named game tests, spawn placement on
 * mycelium for different spawn reasons, the Mantle block's hardness and spawn rule, and Underworld
 * environment values that follow the overworld's day. It also checks PortalRouting's choice of
 * destination, both from plain inputs and from portals built in the level.
 * environmentFromTheDimensionTypes changes the overworld's day time and restores it in a finally
 * block.
 */
package dev.mite.dimension;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.entity.mob.MobContent;
import dev.mite.entity.mob.Shadow;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J34: portal routing (the portal mixin's delegate), the Mantle, no natural spawns on no_spawn_on blocks. */
class DimensionTest {
    @Test
    void mantleAndNoSpawnOnThroughTheHost() {
        Host.gameTest("dimension_mantle_inert");
        Host.gameTest("dimension_no_spawn_on_mycelium");
        Host.gameTest("dimension_portal_routing");
        Host.gameTest("runegate_teleport_rules");
        GameTestHelper h = Host.area();
        // The armor stand is checked for two spawn reasons on the same mycelium spot. The spawner
        // is allowed and chunk generation is refused.
        h.setBlock(1, 1, 1, Blocks.MYCELIUM);
        BlockPos above = h.absolutePos(new BlockPos(1, 2, 1));
        ServerLevel level = h.getLevel();
        assertTrue(SpawnPlacements.checkSpawnRules(EntityTypes.ARMOR_STAND, level, EntitySpawnReason.SPAWNER, above, level.getRandom()),
                "a spawner may place on mycelium");
        assertFalse(SpawnPlacements.checkSpawnRules(EntityTypes.ARMOR_STAND, level, EntitySpawnReason.CHUNK_GENERATION, above, level.getRandom()));
        var mantle = UnderworldContent.MANTLE.get().defaultBlockState();
        // A negative destroy speed is vanilla's sign of a block that cannot be broken.
        assertTrue(mantle.getDestroySpeed(level, BlockPos.ZERO) < 0, "mantle unbreakable");
        assertFalse(mantle.isValidSpawn(level, BlockPos.ZERO, EntityTypes.ZOMBIE), "nothing spawns on the mantle");
    }

    @Test
    void environmentFromTheDimensionTypes() {
        ServerLevel overworld = Host.level(), underworld = Host.server().getLevel(UnderworldContent.LEVEL);
        Vec3 pos = new Vec3(0, 64, 0);
        // The overworld's day time drives the Underworld's fog, so it is saved and put back for
        // other tests.
        long saved = overworld.getDayTime();
        try {
            // On the day of the thinnest fog the mod's fog layers leave the Underworld type's fog end.
            overworld.setDayTime(15 * 24_000L);
            var env = underworld.environmentAttributes();
            assertEquals(128f, env.getValue(EnvironmentAttributes.FOG_END_DISTANCE, pos), 1e-3, "fog end");
            assertEquals(0f, env.getValue(EnvironmentAttributes.SKY_LIGHT_FACTOR, pos), "sky light factor");
            // Vector3f(0.18f) sets all three channels to 0.18, compared with a 1e-4 tolerance.
            assertTrue(new Vector3f(0.18f).equals(env.getValue(EnvironmentAttributes.FOG_COLOR, pos), 1e-4f), "grey fog");
            // The start of day 31 pulls the fog end in from 128 to 48.
            overworld.setDayTime(31 * 24_000L);
            assertEquals(48f, env.getValue(EnvironmentAttributes.FOG_END_DISTANCE, pos), 1e-3, "fog end on a blood moon");
        } finally {
            overworld.setDayTime(saved);
        }
    }

    @Test
    void portalRoutingByBlockAndHeight() {
        var underworld = UnderworldContent.LEVEL;
        var bedrock = Blocks.BEDROCK.defaultBlockState();
        var mantle = UnderworldContent.MANTLE.get().defaultBlockState();
        var stone = Blocks.STONE.defaultBlockState();
        // From the overworld, a bedrock block leads to the Underworld and stone stays in the
        // overworld. In the Underworld, 127 still counts as a bottom row and 128 does not, which
        // marks the boundary.
        assertEquals(underworld, PortalRouting.destination(Level.OVERWORLD, bedrock, -62, -64));
        assertEquals(Level.OVERWORLD, PortalRouting.destination(Level.OVERWORLD, stone, -62, -64));
        assertEquals(Level.NETHER, PortalRouting.destination(underworld, mantle, 127, 0), "Underworld bottom rows");
        assertEquals(Level.OVERWORLD, PortalRouting.destination(underworld, bedrock, 128, 0), "above the bottom rows");
        assertEquals(Level.OVERWORLD, PortalRouting.destination(Level.NETHER, bedrock, 5, 0), "every Nether portal");

        // In the level: a two-wide portal whose one column stands over bedrock, and one over stone.
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        // Bedrock goes under the obsidian of column x=2 only. Both portal columns stand on
        // obsidian at y=2 and fill y=3 and y=4.
        h.setBlock(2, 1, 1, Blocks.BEDROCK);
        for (int x = 1; x <= 2; x++) {
            h.setBlock(x, 2, 1, Blocks.OBSIDIAN);
            h.setBlock(x, 3, 1, Blocks.NETHER_PORTAL);
            h.setBlock(x, 4, 1, Blocks.NETHER_PORTAL);
        }
        // A one-block portal over plain obsidian, far from the bedrock.
        h.setBlock(6, 2, 6, Blocks.OBSIDIAN);
        h.setBlock(6, 3, 6, Blocks.NETHER_PORTAL);
        // The probe is in column x=1, which has no bedrock beneath it, yet the portal routes to
        // the Underworld: one column over bedrock decides for the whole portal.
        assertEquals(underworld, PortalRouting.destination(level, h.absolutePos(new BlockPos(1, 4, 1))), "partly on bedrock");
        assertFalse(PortalRouting.toSpawn(level, h.absolutePos(new BlockPos(1, 3, 1))));
        assertEquals(Level.OVERWORLD, PortalRouting.destination(level, h.absolutePos(new BlockPos(6, 3, 6))));
        assertTrue(PortalRouting.toSpawn(level, h.absolutePos(new BlockPos(6, 3, 6))), "off bedrock: to spawn");
        // The pig's transition stays in the overworld and lands within 64 blocks of the world's
        // respawn position.
        var pig = h.spawn(EntityTypes.PIG, 4, 2, 4);
        var spawn = level.getRespawnData().pos();
        var t = PortalRouting.toOverworldSpawn(level, pig);
        assertSame(level, t.newLevel());
        assertTrue(t.position().distanceTo(Vec3.atBottomCenterOf(spawn)) < 64, "near the world spawn: " + t.position());
        // The same call in the Nether, at the origin, is false.
        assertFalse(PortalRouting.toSpawn(Host.server().getLevel(Level.NETHER), BlockPos.ZERO), "only Overworld portals go to spawn");
    }
}
