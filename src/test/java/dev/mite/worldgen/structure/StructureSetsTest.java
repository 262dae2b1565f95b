package dev.mite.worldgen.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.mite.Host;
import dev.mite.MiteMod;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** The structure sets the mod ships route the vanilla structures through its own placements. */
class StructureSetsTest {
    private static JsonObject placement(String set) throws Exception {
        try (var in = StructureSetsTest.class.getClassLoader()
                .getResourceAsStream("data/minecraft/worldgen/structure_set/" + set + ".json")) {
            JsonObject placement = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("placement");
            // The type names a placement the mod registers.
            assertTrue(BuiltInRegistries.registry(Registries.STRUCTURE_PLACEMENT)
                    .containsKey(Identifier.parse(placement.get("type").getAsString())), set);
            return placement;
        }
    }

    @Test
    void gatedSpreadsAndScaledRingsDecodeWithTheirDistances() throws Exception {
        var ops = Host.level().registryAccess().createSerializationContext(JsonOps.INSTANCE);
        // Vanilla spacing doubled, separation 16; only villages wait for the village lock.
        Map<String, Integer> spacing = Map.of("villages", 68, "desert_pyramids", 64, "jungle_temples", 64,
                "swamp_huts", 64, "igloos", 64);
        for (var set : spacing.entrySet()) {
            JsonObject json = placement(set.getKey());
            assertEquals(MiteMod.id("gated_spread").toString(), json.get("type").getAsString());
            MiteStructures.GatedSpread spread = MiteStructures.GatedSpread.CODEC.codec().parse(ops, json).getOrThrow();
            assertEquals(set.getValue(), spread.spacing(), set.getKey());
            assertEquals(16, spread.separation(), set.getKey());
            assertEquals(set.getKey().equals("villages"), spread.villageLock(), set.getKey());
        }
        JsonObject json = placement("strongholds");
        assertEquals(MiteMod.id("scaled_rings").toString(), json.get("type").getAsString());
        MiteStructures.ScaledRings rings = MiteStructures.ScaledRings.CODEC.codec().parse(ops, json).getOrThrow();
        // 240 at the default x16 multiplier.
        assertEquals(240, rings.distance());
    }
}
