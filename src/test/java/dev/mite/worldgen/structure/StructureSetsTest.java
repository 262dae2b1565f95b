package dev.mite.worldgen.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.mite.Host;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.junit.jupiter.api.Test;

/** J37: the structure sets the mod ships, loaded by the server start, route the vanilla structures through its own placements. */
class StructureSetsTest {
    /**
     * Sets are looked up in the minecraft namespace: the mod's sets take the vanilla names.
     */
    private static StructurePlacement placement(String set) {
        return Host.level().registryAccess().lookupOrThrow(Registries.STRUCTURE_SET)
                .getValue(Identifier.withDefaultNamespace(set)).placement();
    }

    @Test
    void gatedSpreadsAndScaledRingsDecodeWithTheirDistances() {
        // Vanilla spacing doubled, separation 16; only villages wait for the village lock.
        Map<String, Integer> spacing = Map.of("villages", 68, "desert_pyramids", 64, "jungle_temples", 64,
                "swamp_huts", 64, "igloos", 64);
        for (var set : spacing.entrySet()) {
            var spread = assertInstanceOf(MiteStructures.GatedSpread.class, placement(set.getKey()), set.getKey());
            assertEquals(set.getValue(), spread.spacing(), set.getKey());
            assertEquals(16, spread.separation(), set.getKey());
            // Only villages carry the lock flag.
            assertEquals(set.getKey().equals("villages"), spread.villageLock(), set.getKey());
        }
        // 240 at the default x16 multiplier.
        assertEquals(240, assertInstanceOf(MiteStructures.ScaledRings.class, placement("strongholds")).distance());
    }
}
