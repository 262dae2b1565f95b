/*
 * Declares the Underworld's registry keys for its level, biome, dimension type, level stem, noise
 * settings and material rule, and registers the Mantle block and its item through deferred
 * registers. blockTags adds mycelium and both mushroom blocks to NO_SPAWN_ON, and adds the Mantle
 * to the wither, dragon and feature-replacement tags. register attaches the registers to the mod
 * bus and adds a game-bus listener that fails natural and chunk-generation spawns over any block
 * in NO_SPAWN_ON.
 */
package dev.mite.dimension;

import dev.mite.MiteMod;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The Underworld dimension: its registry keys, the Mantle block and the tag of blocks nothing
 * may spawn on. Travel routes by block — see {@link PortalRouting}.
 */
public final class UnderworldContent {
    private UnderworldContent() {}

    public static final ResourceKey<Level> LEVEL = ResourceKey.create(Registries.DIMENSION, MiteMod.id("underworld"));
    public static final ResourceKey<Biome> BIOME = ResourceKey.create(Registries.BIOME, MiteMod.id("underworld"));
    public static final ResourceKey<DimensionType> TYPE =
            ResourceKey.create(Registries.DIMENSION_TYPE, MiteMod.id("underworld"));
    public static final ResourceKey<LevelStem> STEM = ResourceKey.create(Registries.LEVEL_STEM, MiteMod.id("underworld"));
    public static final ResourceKey<NoiseGeneratorSettings> NOISE =
            ResourceKey.create(Registries.NOISE_SETTINGS, MiteMod.id("underworld"));
    public static final ResourceKey<MaterialRule> MATERIAL_RULE =
            ResourceKey.create(Registries.MATERIAL_RULE, MiteMod.id("underworld"));

    /** World Y -128..127. */
    public static final int MIN_Y = -128;
    /**
     * MIN_Y + HEIGHT = 128 is one past the top row, and the dimension tests expect the registered
     * type to use these same numbers.
     */
    public static final int HEIGHT = 256;

    /**
     * Both registers use the literal namespace hardscrabble and add their entries only once
     * register hands them the mod bus.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("hardscrabble");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");

    /**
     * Strength -1 makes the block unbreakable, the very large resistance keeps explosions from
     * destroying it, and noLootTable leaves it without drops.
     */
    public static final DeferredBlock<Block> MANTLE = BLOCKS.registerSimpleBlock(
            "mantle",
            p -> p.mapColor(MapColor.FIRE)
                    .strength(-1f, 3_600_000f)
                    .noLootTable()
                    // Unbreakable like bedrock, and never a valid spawn.
                    .isValidSpawn((state, getter, pos, type) -> Blocks.never(state, getter, pos, type)));

    static {
        // This runs after MANTLE is initialised because static initialisers run in textual order,
        // and it places the item in ITEMS before register attaches that register.
        ITEMS.registerSimpleBlockItem(MANTLE);
    }

    /** Blocks nothing may spawn on naturally. */
    public static final TagKey<Block> NO_SPAWN_ON =
            TagKey.create(Registries.BLOCK, MiteMod.id("no_spawn_on"));

    /**
     * Called by tag data generation with a function that returns an appender for a given tag.
     * orElseThrow fails generation if a block has no registry key.
     */
    public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
        for (Block b : new Block[] {Blocks.MYCELIUM, Blocks.BROWN_MUSHROOM_BLOCK, Blocks.RED_MUSHROOM_BLOCK}) {
            tag.apply(NO_SPAWN_ON).add(BuiltInRegistries.BLOCK.getResourceKey(b).orElseThrow());
        }
        // Withers, the dragon and features leave the Mantle alone.
        for (TagKey<Block> t : List.of(
                BlockTags.WITHER_IMMUNE,
                BlockTags.DRAGON_IMMUNE,
                BlockTags.FEATURES_CANNOT_REPLACE)) {
            tag.apply(t).add(MANTLE.unwrapKey().orElseThrow());
        }
    }

    /** Whether a natural or chunk-generation spawn on this block is refused. */
    public static boolean spawnForbidden(BlockState below, EntitySpawnReason reason) {
        // Any other reason, such as SPAWNER, passes even on a NO_SPAWN_ON block.
        return (reason == EntitySpawnReason.NATURAL || reason == EntitySpawnReason.CHUNK_GENERATION)
                && below.is(NO_SPAWN_ON);
    }

    /** Registers the blocks, the items and the spawn placement check. */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        // The listener goes on the NeoForge game bus, where MobSpawnEvent fires, not on the mod
        // bus. It tests the block below the candidate position and sets FAIL only when
        // spawnForbidden is true, leaving the result untouched otherwise.
        NeoForge.EVENT_BUS.addListener((MobSpawnEvent.SpawnPlacementCheck e) -> {
            if (spawnForbidden(e.getLevel().getBlockState(e.getPos().below()), e.getSpawnType())) {
                e.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
            }
        });
    }
}
