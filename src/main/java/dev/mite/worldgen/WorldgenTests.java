/*
 * Registers the world generation game tests: ore drops by tool tier and silk touch, smelting heat
 * for ores, placed-feature height ranges and vein counts, built pyramid and swamp hut pieces,
 * chest loot tables, plains feature lists, overworld noise vein rules, and fortune on ores. Each
 * test is handed to MiteGameTests.add as a name, a number and a body that receives a
 * GameTestHelper. The private helpers below do the shared work: counting modifier outputs,
 * building a structure piece in loaded chunks, making chest loot parameters, searching material
 * rules, breaking blocks with a tool and setting up furnaces. The only state the tests share is
 * the three constant positions, and the tests make no calls into each other.
 */
package dev.mite.worldgen;

import dev.mite.MiteMod;
import dev.mite.gametest.MiteGameTests;
import dev.mite.material.MaterialItems;
import dev.mite.metallurgy.FurnaceHeat;
import dev.mite.metallurgy.Metallurgy;
import dev.mite.treasure.TreasureContent;
import dev.mite.worldgen.structure.StructureLoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.material.rule.ConditionRule;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.material.rule.OreVeinRule;
import net.minecraft.world.level.levelgen.material.rule.SequenceRule;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.structures.DesertPyramidPiece;
import net.minecraft.world.level.levelgen.structure.structures.SwampHutPiece;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Holds only static members and has a private constructor, so it is never instantiated; register()
 * is its single entry point.
 */
public final class WorldgenTests {
    private WorldgenTests() {
    }

    /**
     * Three spots at least four blocks apart, so the item entities from one break are never inside
     * the 1.5 radius checked around another. OK is also the position used for the loot context in
     * the fortune test.
     */
    private static final BlockPos OK = new BlockPos(1, 1, 1);
    private static final BlockPos LOWER = new BlockPos(5, 1, 5);
    private static final BlockPos SILK = new BlockPos(1, 1, 5);

    /**
     * Adds fifteen tests in all: drops() makes two per ore (stone and deepslate) for three ores,
     * and nine more are added directly.
     */
    public static void register() {
        // Items.AIR gives an empty stack, so silver broken with a bare hand must drop neither the
        // raw ore nor the block.
        drops(WorldgenContent.SILVER_ORE, () -> Items.COPPER_PICKAXE, () -> Items.AIR);
        drops(WorldgenContent.MITHRIL_ORE, () -> Items.IRON_PICKAXE, () -> Items.COPPER_PICKAXE);
        // The adamantium tool is looked up inside the supplier, so the registry is read when the
        // test runs rather than when it is registered.
        drops(WorldgenContent.ADAMANTIUM_ORE,
                () -> BuiltInRegistries.ITEM.getValue(MiteMod.id("mithril_pickaxe")), () -> Items.IRON_PICKAXE);

        // The raw ore and both block variants need a heat that rises with rarity, and the furnace must actually
        // reach it.
        MiteGameTests.add("worldgen_ore_smelting", 250, h -> {
            // Maps each ore to its expected heat, and the stone block, the deepslate block and the
            // raw item must all report that same value.
            Map.of(WorldgenContent.SILVER_ORE, 2, WorldgenContent.MITHRIL_ORE, 3, WorldgenContent.ADAMANTIUM_ORE, 4)
                    .forEach((ore, heat) -> {
                        h.assertValueEqual(FurnaceHeat.requiredHeat(new ItemStack(ore.stone().get())), heat,
                                ore.stone().getId() + " heat");
                        h.assertValueEqual(FurnaceHeat.requiredHeat(new ItemStack(ore.deepslate().get())), heat,
                                ore.deepslate().getId() + " heat");
                        h.assertValueEqual(FurnaceHeat.requiredHeat(new ItemStack(ore.raw())), heat,
                                ore.raw() + " heat");
                    });

            // Both furnaces hold mithril ore, which needs heat 3. Coal is expected to give heat 2
            // and lava heat 3, so only the second furnace may produce an ingot.
            AbstractFurnaceBlockEntity coal = furnace(h, 1, WorldgenContent.MITHRIL_ORE.stone().get(), Items.COAL);
            AbstractFurnaceBlockEntity lava = furnace(h, 3,
                    WorldgenContent.MITHRIL_ORE.deepslate().get(), Items.LAVA_BUCKET);
            // Slot 2 is the furnace result slot. It is read only after the delay so that both
            // furnaces have had time to burn fuel and smelt.
            h.runAfterDelay(230, () -> {
                h.assertTrue(coal.getItem(2).isEmpty(), "coal (heat 2) should not smelt mithril ore");
                h.assertTrue(lava.getItem(2).is(MaterialItems.MITHRIL_INGOT.get()),
                        "lava (heat 3) should smelt deepslate mithril ore");
                h.succeed();
            });
        });

        // Samples each placed feature's height range modifier, so the configuration and the registration are both
        // covered without generating a chunk.
        MiteGameTests.add("worldgen_placed_features", 20, h -> {
            // Inclusive Y bounds expected for each placed feature, looked up under the mod's
            // namespace.
            Map<String, int[]> ranges = Map.ofEntries(
                    Map.entry("ore_dirt", new int[]{0, 128}),
                    Map.entry("ore_gravel", new int[]{-16, 128}),
                    Map.entry("ore_coal", new int[]{-32, 96}),
                    Map.entry("ore_copper", new int[]{-64, 128}),
                    Map.entry("ore_copper_upper", new int[]{38, 128}),
                    Map.entry("ore_silver", new int[]{-64, 96}),
                    Map.entry("ore_gold", new int[]{-64, 32}),
                    Map.entry("ore_iron", new int[]{-64, 64}),
                    Map.entry("ore_mithril", new int[]{-64, 0}),
                    Map.entry("ore_redstone", new int[]{-64, -16}),
                    Map.entry("ore_diamond", new int[]{-64, 0}),
                    Map.entry("ore_lapis", new int[]{-48, 16}),
                    Map.entry("ore_infested", new int[]{-64, -16}));
            Registry<PlacedFeature> registry = h.getLevel().registryAccess().lookupOrThrow(Registries.PLACED_FEATURE);
            PlacementContext context = new PlacementContext(
                    h.getLevel(), h.getLevel().getChunkSource().getGenerator(), Optional.empty());
            // A fixed seed makes the 4000 samples repeatable, so a failure can be reproduced.
            RandomSource random = RandomSource.create(42);
            ranges.forEach((name, range) -> {
                PlacedFeature placed = registry.getValue(MiteMod.id(name));
                h.assertTrue(placed != null, "missing placed feature hardscrabble:" + name);
                // Only the first HeightRangePlacement in the list is sampled. If there is none,
                // orElseThrow fails the test with an exception.
                PlacementModifier height = placed.placement().stream()
                        .filter(HeightRangePlacement.class::isInstance).findFirst().orElseThrow();
                // Holds the lowest and highest sampled Y. It is an array so the lambda passed to
                // modify can update it.
                int[] seen = {Integer.MAX_VALUE, Integer.MIN_VALUE};
                for (int i = 0; i < 4000; i++) {
                    height.modify(context, random, BlockPos.ZERO, p -> {
                        seen[0] = Math.min(seen[0], p.getY());
                        seen[1] = Math.max(seen[1], p.getY());
                    });
                }
                // Every sample must fall inside the expected range.
                h.assertTrue(seen[0] >= range[0] && seen[1] <= range[1],
                        name + " sampled " + seen[0] + ".." + seen[1] + " outside " + range[0] + ".." + range[1]);
                // The samples must also span at least half the range. For ore_gold, -64..32 is 96
                // wide, so the sampled min and max must be at least 48 apart.
                h.assertTrue(seen[1] - seen[0] >= (range[1] - range[0]) / 2,
                        name + " sampled only " + seen[0] + ".." + seen[1]);
            });
            // Adamantium is not in the map above; here only its registration is checked.
            h.assertTrue(registry.getValue(WorldgenData.ADAMANTIUM.key()) != null,
                    "missing placed feature hardscrabble:ore_adamantium");
            h.succeed();
        });

        // Checks the veins-per-chunk constants against the configured modifiers by running them over 2000 chunks; a
        // wrong count shows up as a shifted mean.
        MiteGameTests.add("worldgen_ore_statistics", 40, h -> {
            Registry<PlacedFeature> registry = h.getLevel().registryAccess().lookupOrThrow(Registries.PLACED_FEATURE);
            PlacementContext context = new PlacementContext(
                    h.getLevel(), h.getLevel().getChunkSource().getGenerator(), Optional.empty());
            // The fixed seed keeps the averages stable from run to run.
            RandomSource random = RandomSource.create(7);
            for (WorldgenData.Placement p : WorldgenData.OVERWORLD) {
                List<PlacementModifier> modifiers = registry.getValue(p.key()).placement();
                long veins = 0;
                for (int chunk = 0; chunk < 2000; chunk++) {
                    // Each pass starts from a chunk origin 16 blocks further along X and counts
                    // every position the whole modifier chain yields there.
                    veins += positions(modifiers, 0, context, random, new BlockPos(chunk * 16, 0, 0));
                }
                double average = veins / 2000.0;
                // Allows a 10% error plus 0.05. For perChunk 10 the mean must lie in 8.95..11.05;
                // for 0.5 it must lie in 0.4..0.6.
                h.assertTrue(Math.abs(average - p.perChunk()) <= 0.1 * p.perChunk() + 0.05,
                        p.name() + ": " + average + " veins per chunk, expected " + p.perChunk());
            }
            h.succeed();
        });

        // In every orientation, each wall torch of the pyramid must hang above a chest and be able to survive there;
        // there are four of them.
        MiteGameTests.add("worldgen_pyramid_torches", 100, h -> {
            ServerLevel level = h.getLevel();
            for (Direction orientation : Direction.Plane.HORIZONTAL) {
                // get2DDataValue gives 0 to 3 for the horizontal directions, so the four pyramids
                // are built 32 blocks apart along X.
                BlockPos at = h.absolutePos(BlockPos.ZERO).offset(4000 + 32 * orientation.get2DDataValue(), 0, 0);
                // The piece gets a fixed seed so that its layout is the same on every run.
                DesertPyramidPiece piece = new DesertPyramidPiece(RandomSource.create(1), at.getX(), at.getZ());
                piece.setOrientation(orientation);
                BoundingBox box = build(level, piece);
                int torches = 0;
                // The scan reaches 16 blocks below the box, so torches beneath its lower edge are
                // counted too.
                for (BlockPos p : BlockPos.betweenClosed(box.minX(), box.minY() - 16, box.minZ(),
                        box.maxX(), box.maxY(), box.maxZ())) {
                    BlockState state = level.getBlockState(p);
                    if (!state.is(Blocks.WALL_TORCH)) {
                        continue;
                    }
                    // A torch passes only if the block directly under it is a chest and the torch
                    // can survive where it hangs.
                    h.assertTrue(level.getBlockState(p.below()).is(Blocks.CHEST) && state.canSurvive(level, p),
                            orientation + ": torch at " + p + " not on the wall above a chest");
                    torches++;
                }
                // Exactly four torches are required in each orientation; more or fewer fails.
                h.assertValueEqual(torches, 4, orientation + ": treasure room torches");
            }
            h.succeed();
        });

        // The hut has exactly one chest with the new loot table, and that table rolls both flowers and potions.
        MiteGameTests.add("worldgen_swamp_hut_chest", 100, h -> {
            ServerLevel level = h.getLevel();
            // The hut is built at its own X offset from the test position, well away from the test
            // area.
            BlockPos at = h.absolutePos(BlockPos.ZERO).offset(4100, 0, 0);
            BoundingBox box = build(level, new SwampHutPiece(RandomSource.create(1), at.getX(), at.getZ()));
            // Remove any mobs the hut spawned.
            level.getEntitiesOfClass(Mob.class, AABB.of(box).inflate(4)).forEach(Entity::discard);
            List<BlockPos> chests = new ArrayList<>();
            for (BlockPos p : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(),
                    box.maxX(), box.maxY(), box.maxZ())) {
                // Only chest block entities whose loot table is the swamp hut table are counted.
                // immutable() is needed because betweenClosed reuses one mutable position.
                if (level.getBlockEntity(p) instanceof ChestBlockEntity chest
                        && StructureLoot.SWAMP_HUT.equals(chest.getLootTable())) {
                    chests.add(p.immutable());
                }
            }
            h.assertValueEqual(chests.size(), 1, "hut chests");

            // Each flag becomes true the first time its item appears in any of the 100 rolls.
            boolean flower = false;
            boolean potion = false;
            // Rolls the table directly rather than opening the placed chest, so the chest's own
            // contents are not touched.
            LootTable table = level.getServer().reloadableRegistries().getLootTable(StructureLoot.SWAMP_HUT);
            for (int i = 0; i < 100; i++) {
                for (ItemStack stack : table.getRandomItems(chestParams(h))) {
                    // Either a dandelion or an allium counts as a flower.
                    flower |= stack.is(Items.DANDELION) || stack.is(Items.ALLIUM);
                    potion |= stack.is(Items.POTION);
                }
            }
            h.assertTrue(flower && potion,
                    "hut loot flowers " + flower + ", potions " + potion);
            h.succeed();
        });

        // Twenty weaponsmith chests must hold at least ten coins between them.
        MiteGameTests.add("worldgen_village_strongbox", 20, h -> {
            // Rolls the vanilla weaponsmith table, so its coin entries are checked at the
            // loot-table level.
            LootTable table = h.getLevel().getServer().reloadableRegistries()
                    .getLootTable(BuiltInLootTables.VILLAGE_WEAPONSMITH);
            int coins = 0;
            for (int i = 0; i < 20; i++) {
                for (ItemStack stack : table.getRandomItems(chestParams(h))) {
                    // Counts stacks, not items: a single stack of five coins adds one.
                    if (stack.getItem() instanceof TreasureContent.CoinItem) {
                        coins++;
                    }
                }
            }
            h.assertTrue(coins >= 10, "coins in 20 weaponsmith chests: " + coins);
            h.succeed();
        });

        // Plains carry every Overworld ore placement but never adamantium; the replaced vanilla ores are gone while
        // the vanilla stone variants stay.
        MiteGameTests.add("worldgen_biome_ores", 20, h -> {
            // Looks up the plains biome and asks whether its generation settings contain each
            // placed feature.
            Registry<PlacedFeature> placed = h.getLevel().registryAccess().lookupOrThrow(Registries.PLACED_FEATURE);
            BiomeGenerationSettings settings = h.getLevel().registryAccess().lookupOrThrow(Registries.BIOME)
                    .getOrThrow(Biomes.PLAINS).value().getGenerationSettings();
            for (WorldgenData.Placement p : WorldgenData.OVERWORLD) {
                h.assertTrue(settings.hasFeature(placed.getValue(p.key())),
                        p.name() + " missing from plains");
            }
            h.assertFalse(settings.hasFeature(placed.getValue(WorldgenData.ADAMANTIUM.key())),
                    "adamantium must not generate in the Overworld");
            // These default-namespace placements are expected to have been taken out of plains.
            for (String vanilla : new String[]{"ore_copper", "ore_iron_upper", "ore_coal_upper", "ore_diamond"}) {
                h.assertFalse(settings.hasFeature(placed.getValue(Identifier.withDefaultNamespace(vanilla))),
                        "vanilla " + vanilla + " should be removed");
            }
            // ore_tuff stands for the vanilla stone variants, which must remain.
            h.assertTrue(settings.hasFeature(placed.getValue(Identifier.withDefaultNamespace("ore_tuff"))),
                    "vanilla stone variants stay");
            h.succeed();
        });

        // The overworld noise settings must no longer contain any ore vein rule.
        MiteGameTests.add("worldgen_no_ore_veins", 20, h -> {
            // Reads the overworld noise settings and searches their whole material rule tree for
            // an ore vein rule.
            NoiseGeneratorSettings settings = h.getLevel().registryAccess().lookupOrThrow(Registries.NOISE_SETTINGS)
                    .getOrThrow(NoiseGeneratorSettings.OVERWORLD).value();
            h.assertFalse(hasVein(settings.materialRule().value()),
                    "overworld noise settings still have ore veins");
            h.succeed();
        });

        // Fortune must not multiply ore drops: every ore yields exactly one raw item, while nether gold ore keeps its
        // nugget range.
        MiteGameTests.add("worldgen_ore_no_fortune", 20, h -> {
            // Uses a mithril pickaxe with Fortune III, the highest level the game normally grants.
            ItemStack pickaxe = new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("mithril_pickaxe")));
            pickaxe.enchant(h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.FORTUNE), 3);
            // Copies the vanilla ore map into a HashMap so the mod's stone and deepslate ores can
            // be added, each mapped to its raw item.
            Map<Block, Item> ores = new HashMap<>(WorldgenData.VANILLA_ORES);
            WorldgenContent.ORES.forEach(o -> List.of(o.stone(), o.deepslate())
                    .forEach(b -> ores.put(b.get(), o.raw().asItem())));
            ores.forEach((block, raw) -> {
                // Fortune is random, so each ore is broken twenty times to make a multiplied drop
                // likely to show up.
                for (int attempt = 0; attempt < 20; attempt++) {
                    // No entity and no block entity are passed, so only the block state and the
                    // tool decide the drops.
                    List<ItemStack> drops = Block.getDrops(block.defaultBlockState(), h.getLevel(),
                            h.absolutePos(OK), null, null, pickaxe);
                    // Exactly one stack holding exactly one raw item is required.
                    h.assertTrue(drops.size() == 1 && drops.getFirst().is(raw) && drops.getFirst().getCount() == 1,
                            block + " dropped " + drops);
                }
            });
            // Nether gold ore is checked separately, because its nugget count must stay within
            // 2..6 even with Fortune.
            for (int i = 0; i < 20; i++) {
                int n = Block.getDrops(Blocks.NETHER_GOLD_ORE.defaultBlockState(), h.getLevel(),
                        h.absolutePos(OK), null, null, pickaxe).getFirst().getCount();
                h.assertTrue(n >= 2 && n <= 6, "nether gold ore dropped " + n + " nuggets");
            }
            h.succeed();
        });
    }

    // Counts the positions the modifier chain yields, treating every biome filter as passing.
    private static int positions(List<PlacementModifier> modifiers, int index, PlacementContext context,
                                 RandomSource random, BlockPos pos) {
        // A position that has passed every modifier counts as one vein.
        if (index == modifiers.size()) {
            return 1;
        }
        // Skips the biome filter, so results do not depend on the biome found at the sampled
        // position.
        if (modifiers.get(index) instanceof BiomeFilter) {
            return positions(modifiers, index + 1, context, random, pos);
        }
        // Each position this modifier outputs is sent through the rest of the chain, and the
        // results are summed. For a count of 2 followed by only placement modifiers, the total is
        // 2.
        int[] count = {0};
        modifiers.get(index).modify(context, random, pos,
                p -> count[0] += positions(modifiers, index + 1, context, random, p));
        return count[0];
    }

    /**
     * Builds a structure piece in the live level and returns its final bounding box.
     */
    private static BoundingBox build(ServerLevel level, StructurePiece piece) {
        BoundingBox box = piece.getBoundingBox();
        // Shifting right by 4 turns block coordinates into chunk coordinates; for example, X 4000
        // becomes chunk 250. Loading every chunk the box overlaps lets the piece place blocks in
        // all of them.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                level.getChunk(cx, cz);
            }
        }
        // Post-process over the full world height so the whole piece is built wherever it sits.
        BoundingBox all = new BoundingBox(box.minX(), level.getMinY(), box.minZ(),
                box.maxX(), level.getMaxY(), box.maxZ());
        // Post-processes with a fixed random, using the chunk that holds the box centre as the
        // reference chunk.
        piece.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                RandomSource.create(2), all, new ChunkPos(
                        box.getCenter().getX() >> 4, box.getCenter().getZ() >> 4), box.getCenter());
        // Reads the box again after post-processing instead of returning the earlier one, so any
        // change the piece makes to its own box while building is included.
        return piece.getBoundingBox();
    }

    /**
     * Chest loot parameters need only an origin; the centre of the test's zero position is used.
     */
    private static LootParams chestParams(GameTestHelper h) {
        return new LootParams.Builder(h.getLevel())
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(h.absolutePos(BlockPos.ZERO)))
                .create(LootContextParamSets.CHEST);
    }

    /**
     * Searches the rule tree recursively: a vein rule is a hit, holders, sequences and the
     * then-branch of a condition are searched further, and any other rule kind ends its branch
     * with false.
     */
    private static boolean hasVein(MaterialRule rule) {
        return switch (rule) {
            case OreVeinRule v -> true;
            case MaterialRule.HolderHolder holder -> hasVein(holder.holder().value());
            case SequenceRule s -> s.sequence().stream().anyMatch(WorldgenTests::hasVein);
            case ConditionRule c -> hasVein(c.thenRun());
            default -> false;
        };
    }

    /**
     * Registers one test for each of the ore's two blocks, named after the block's id path. Each
     * test breaks the ore three times: with the right tool, with the next lower tool, and with the
     * right tool enchanted with Silk Touch.
     */
    private static void drops(WorldgenContent.Ore ore, Supplier<Item> tool, Supplier<Item> lower) {
        for (DeferredBlock<Block> state : List.of(ore.stone(), ore.deepslate())) {
            MiteGameTests.add("worldgen_drops_" + state.getId().getPath(), 20, h -> {
                Block block = state.get();
                // One mock survival player does all three breaks; breakWith puts a new tool in its
                // hand each time.
                ServerPlayer player = h.makeMockServerPlayer(GameType.SURVIVAL);

                // The right tool must drop the raw ore at OK.
                breakWith(h, player, block, new ItemStack(tool.get()), OK);
                h.assertItemEntityPresent(ore.raw().asItem(), OK, 1.5);

                // The next lower tier must drop neither the raw ore nor the block.
                breakWith(h, player, block, new ItemStack(lower.get()), LOWER);
                h.assertItemEntityNotPresent(ore.raw().asItem(), LOWER, 1.5);
                h.assertItemEntityNotPresent(block.asItem(), LOWER, 1.5);

                // With Silk Touch the block itself must drop and the raw ore must not.
                ItemStack silk = new ItemStack(tool.get());
                silk.enchant(h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                        .getOrThrow(Enchantments.SILK_TOUCH), 1);
                breakWith(h, player, block, silk, SILK);
                h.assertItemEntityPresent(block.asItem(), SILK, 1.5);
                h.assertItemEntityNotPresent(ore.raw().asItem(), SILK, 1.5);
                h.succeed();
            });
        }
    }

    /**
     * Breaks the block through the player's game mode, so the held tool decides the drops. The
     * block is placed at a position relative to the test, while destroyBlock takes an absolute
     * one.
     */
    private static void breakWith(GameTestHelper h, ServerPlayer player, Block block, ItemStack tool, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        h.setBlock(pos, block);
        player.gameMode.destroyBlock(h.absolutePos(pos));
    }

    /**
     * Places an obsidian furnace at (x, 1, 3), off the row used by the break positions. Slot 0
     * takes the input and slot 1 the fuel, and the block entity is returned so its output can be
     * checked later.
     */
    private static AbstractFurnaceBlockEntity furnace(GameTestHelper h, int x, Block input, Item fuel) {
        BlockPos pos = new BlockPos(x, 1, 3);
        h.setBlock(pos, Metallurgy.OBSIDIAN_FURNACE.get());
        AbstractFurnaceBlockEntity furnace = h.getBlockEntity(pos, AbstractFurnaceBlockEntity.class);
        furnace.setItem(0, new ItemStack(input));
        furnace.setItem(1, new ItemStack(fuel));
        return furnace;
    }
}
