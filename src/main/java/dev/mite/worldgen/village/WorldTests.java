/*
 * Registers game tests with MiteGameTests.add, each given a name, a number and a body that gets a
 * test helper `h`. The three village-gate tests change the same per-world VillageLock.Progress
 * saved data and the static open flag that world generation reads, so each one saves the old
 * values, restores them afterwards and calls refresh again. The other tests check that unsupported
 * dirt falls, the dungeon loot mix, the nether material rule, that the Core block can't be broken,
 * and the deep lava feature in plains.
 */
package dev.mite.worldgen.village;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.gametest.MiteGameTests;
import dev.mite.worldgen.WorldgenContent;
import dev.mite.worldgen.WorldgenData;
import dev.mite.worldgen.structure.MiteStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Game tests for the gated village system and the MITE-feel worldgen tweaks.
 */
public final class WorldTests {
    private WorldTests() {}

    /**
     * Builds a one-item stack of this mod's item `id`, looked up in the item registry by the
     * MiteMod.id resource key.
     */
    private static ItemStack mite(String id) {
        return new ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(MiteMod.id(id)));
    }

    public static void register() {
        MiteGameTests.add("config_village_lock_min_days", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            VillageLock.Progress progress = VillageLock.progress(server);
            boolean before = progress.villagesUnlocked;
            progress.villagesUnlocked = true;
            // refresh must run inside the withConfig body so open is worked out from the raised
            // value: open = !lockEnabled || (villagesUnlocked && day >= minDays), so with the lock
            // on, unlocked true and minDays 100000, any earlier day gives false.
            boolean early = MiteGameTests.withConfig(MiteConfig.VILLAGE_LOCK_MIN_DAYS, 100_000, () -> {
                VillageLock.refresh(server);
                return VillageLock.open(); // up here, day 100000 cannot have been reached
            });
            // Recomputed outside withConfig with the normal min-days value; with 0 the check day
            // >= 0 passes at once.
            VillageLock.refresh(server);
            boolean open = VillageLock.open(); // and the default 0 opens up at once
            // Putting back the old flag and refreshing keeps a forced-open gate from leaking into
            // later tests and world generation.
            progress.villagesUnlocked = before;
            VillageLock.refresh(server);
            h.assertFalse(early, "villages open before village_lock_min_days");
            h.assertTrue(open, "villages closed once unlocked with village_lock_min_days=0");
            h.succeed();
        });
        MiteGameTests.add("village_lock_unlocks_on_iron_pickaxe", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            VillageLock.Progress progress = VillageLock.progress(server);
            boolean before = progress.villagesUnlocked;
            // Saved too because a crafted iron pickaxe goes through unlock(), which writes the
            // unlock day when the flag was false.
            long dayBefore = progress.firstVillageUnlockDay;
            ServerPlayer player = MiteGameTests.levelPlayer(h);
            try {
                // Test from a clean slate regardless of save state.
                progress.villagesUnlocked = false;
                // With the flag cleared, refresh gives a closed gate, as long as the lock is
                // enabled in config.
                VillageLock.refresh(server);
                StructureSet set = h.getLevel().registryAccess()
                        .lookupOrThrow(Registries.STRUCTURE_SET)
                        .getValue(Identifier.withDefaultNamespace("villages"));
                // Locked, the gated placement yields no village chunk.
                boolean gated = set != null
                        && set.placement() instanceof MiteStructures.GatedSpread spread
                        && spread.villageLock();
                // The cast on the next line relies on this assertion having passed, because a
                // failed game-test assertion throws.
                h.assertTrue(gated, "villages use hardscrabble:gated_spread with village_lock");
                MiteStructures.GatedSpread placement = (MiteStructures.GatedSpread) set.placement();
                ChunkGeneratorStructureState state = h.getLevel().getChunkSource().getGeneratorState();
                // The candidate village chunk for chunk 0,0; the same chunk is checked again once
                // unlocked, so the only thing that changes between the two checks is the gate.
                ChunkPos chunk = placement.getPotentialStructureChunk(state.getLevelSeed(), 0, 0);
                h.assertFalse(placement.isStructureChunk(state, chunk.x(), chunk.z()), "locked: no village chunk");
                // Locate must not find the structure either, and checking it must not
                // force the chunk to generate.
                Structure plains = h.getLevel().registryAccess().lookupOrThrow(Registries.STRUCTURE)
                        .getValueOrThrow(BuiltinStructures.VILLAGE_PLAINS);
                // Probes eight candidate regions one spacing apart along x, starting at chunk 3000
                // (sector 2 uses x = 3000 + 2 * spacing), well away from the test area.
                for (int sector = 0; sector < 8; sector++) {
                    ChunkPos far = placement.getPotentialStructureChunk(
                            state.getLevelSeed(), 3000 + sector * placement.spacing(), 3000);
                    h.assertValueEqual(h.getLevel().structureManager().checkStructurePresence(far, plains, placement, false),
                            StructureCheckResult.START_NOT_PRESENT, "locked: locate check of chunk " + far);
                    // getChunk with load=false returns null when the chunk has not reached
                    // STRUCTURE_STARTS, which shows the presence check did not generate it.
                    h.assertTrue(h.getLevel().getChunkSource()
                            .getChunk(far.x(), far.z(), ChunkStatus.STRUCTURE_STARTS, false) == null,
                            "locked: chunk " + far + " generated");
                }
                // unlocks needs a pickaxe or war hammer whose harvest level is at least iron's;
                // these cases cover both tool types below and at or above that bar.
                h.assertFalse(VillageLock.unlocks(new ItemStack(Items.COPPER_PICKAXE)), "a copper pickaxe does not unlock");
                h.assertFalse(VillageLock.unlocks(mite("copper_war_hammer")), "a copper war hammer unlocks");
                h.assertTrue(VillageLock.unlocks(mite("iron_war_hammer")), "an iron war hammer does not unlock");
                h.assertTrue(VillageLock.unlocks(mite("mithril_pickaxe")), "a mithril pickaxe does not unlock");
                h.assertTrue(VillageLock.unlocks(mite("adamantium_war_hammer")), "an adamantium war hammer does not unlock");
                // Below the bar nothing changes either.
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(
                        player, new ItemStack(Items.COPPER_PICKAXE), new SimpleContainer(9)));
                h.assertFalse(VillageLock.open(), "still locked after a copper pickaxe");
                // An iron pickaxe unlocks the system.
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(
                        player, new ItemStack(Items.IRON_PICKAXE), new SimpleContainer(9)));
                // open also depends on the configured minimum day having been reached, as in the
                // min-days test.
                h.assertTrue(progress.villagesUnlocked && VillageLock.open(), "unlocked after an iron pickaxe");
                // Open: villages start spawning again.
                h.assertTrue(placement.isStructureChunk(state, chunk.x(), chunk.z()), "unlocked: village chunk");
            } finally {
                // In finally, so the saved flag, the unlock day and the open flag are restored
                // even when an assertion throws.
                progress.villagesUnlocked = before;
                progress.firstVillageUnlockDay = dayBefore;
                VillageLock.refresh(server);
            }
            h.succeed();
        });
        MiteGameTests.add("village_lock_config", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            // With the lock off, refresh opens the gate whatever the progress says, and
            // lockEnabled must report false too.
            boolean open = MiteGameTests.withConfig(MiteConfig.VILLAGE_LOCK, false, () -> {
                VillageLock.refresh(server);
                return VillageLock.open() && !VillageLock.lockEnabled();
            });
            // lockEnabled reads the config directly, so no refresh is needed for this check.
            boolean enabled = MiteGameTests.withConfig(MiteConfig.VILLAGE_LOCK, true, VillageLock::lockEnabled);
            // Without this, open would keep the value worked out under village_lock=false.
            VillageLock.refresh(server); // restore the real state
            h.assertTrue(open, "villages locked with village_lock=false");
            h.assertTrue(enabled, "lock off with village_lock=true");
            h.succeed();
        });
        MiteGameTests.add("village_no_villagers", 20, h -> {
            // The villager pools of every village type, plain and zombie, must be empty.
            net.minecraft.core.Registry<StructureTemplatePool> pools = h.getLevel().registryAccess()
                    .lookupOrThrow(Registries.TEMPLATE_POOL);
            // Five biomes, each with a plain and a zombie villager pool, gives ten pool ids; a
            // pool missing from the registry also fails.
            for (String biome : java.util.List.of("plains", "desert", "savanna", "snowy", "taiga")) {
                for (String path : java.util.List.of("village/" + biome + "/villagers",
                        "village/" + biome + "/zombie/villagers")) {
                    StructureTemplatePool pool = pools.getValue(Identifier.withDefaultNamespace(path));
                    h.assertTrue(pool != null && pool.getTemplates().isEmpty(),
                            path + " should hold no villager");
                }
            }
            h.succeed();
        });
        MiteGameTests.add("dirt_falls_when_walked_on", 100, h -> {
            // Dirt placed in the air falls once walked on; grass there stays put.
            h.setBlock(3, 3, 3, Blocks.DIRT);
            h.setBlock(1, 3, 1, Blocks.GRASS_BLOCK);
            h.assertBlockPresent(Blocks.DIRT, new BlockPos(3, 3, 3));
            // Pigs stand on the blocks.
            h.spawn(EntityTypes.PIG, 3, 4, 3);
            h.spawn(EntityTypes.PIG, 1, 4, 1);
            // The block checks run again until all of them hold or the test runs out of time.
            h.succeedWhen(() -> {
                h.assertBlockPresent(Blocks.DIRT, new BlockPos(3, 1, 3)); // fell to the floor
                h.assertBlockPresent(Blocks.AIR, new BlockPos(3, 3, 3));  // and left an air hole
                h.assertBlockPresent(Blocks.GRASS_BLOCK, new BlockPos(1, 3, 1)); // grass holds
            });
        });
        MiteGameTests.add("dirt_falls_when_dug_under", 60, h -> {
            // Dirt on a stone block: removing the stone lets the dirt fall.
            h.setBlock(5, 1, 5, Blocks.STONE);
            h.setBlock(5, 2, 5, Blocks.DIRT);
            h.setBlock(5, 1, 5, Blocks.AIR);
            h.succeedWhen(() -> {
                h.assertBlockPresent(Blocks.DIRT, new BlockPos(5, 1, 5));
                h.assertBlockPresent(Blocks.AIR, new BlockPos(5, 2, 5));
            });
        });
        MiteGameTests.add("dungeon_loot_mite", 20, h -> {
            var table = h.getLevel().getServer().reloadableRegistries()
                    .getLootTable(net.minecraft.world.level.storage.loot.BuiltInLootTables.SIMPLE_DUNGEON);
            var params = new net.minecraft.world.level.storage.loot.LootParams.Builder(h.getLevel())
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN,
                            net.minecraft.world.phys.Vec3.atCenterOf(h.absolutePos(BlockPos.ZERO)))
                    .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.CHEST);
            boolean nugget = false;
            int nuggetStacks = 0, coinStacks = 0;
            // A fixed seed makes the 50 rolls of the table the same on every run.
            var random = net.minecraft.util.RandomSource.create(1L);
            for (int i = 0; i < 50; i++) {
                for (net.minecraft.world.item.ItemStack stack : table.getRandomItems(params, random)) {
                    h.assertFalse(stack.is(net.minecraft.world.item.Items.GOLDEN_APPLE)
                            || stack.is(net.minecraft.world.item.Items.ENCHANTED_GOLDEN_APPLE)
                            || stack.is(net.minecraft.world.item.Items.IRON_INGOT)
                            || stack.is(net.minecraft.world.item.Items.GOLD_INGOT),
                            stack + " in a MITE dungeon");
                    // Only copper and silver nuggets set this flag; the count below also includes
                    // iron and gold nuggets.
                    nugget |= stack.is(net.minecraft.world.item.Items.COPPER_NUGGET)
                            || stack.is(dev.mite.material.MaterialItems.SILVER_NUGGET.get());
                    if (stack.is(net.minecraft.world.item.Items.COPPER_NUGGET)
                            || stack.is(dev.mite.material.MaterialItems.SILVER_NUGGET.get())
                            || stack.is(net.minecraft.world.item.Items.IRON_NUGGET)
                            || stack.is(net.minecraft.world.item.Items.GOLD_NUGGET)) nuggetStacks++;
                    // Coins are matched by item class, so any CoinItem counts, whatever metal it
                    // is.
                    if (stack.getItem() instanceof dev.mite.treasure.TreasureContent.CoinItem) coinStacks++;
                }
            }
            h.assertTrue(nugget, "no MITE nugget in 50 dungeon chests");
            // Coin stacks must clearly outnumber nugget stacks.
            h.assertTrue(coinStacks > 2 * nuggetStacks,
                    "coin stacks " + coinStacks + " vs nugget stacks " + nuggetStacks);
            h.succeed();
        });
        MiteGameTests.add("nether_core_and_deep_lava", 20, h -> {
            var access = h.getLevel().registryAccess();
            var nether = access.lookupOrThrow(Registries.NOISE_SETTINGS)
                    .getValue(net.minecraft.world.level.levelgen.NoiseGeneratorSettings.NETHER);
            // The vanilla nether noise settings must point at the mod's nether material rule, and
            // the next check makes sure that rule is registered.
            h.assertTrue(nether != null && nether.materialRule().is(WorldgenData.NETHER_RULE),
                    "minecraft:nether should use hardscrabble:nether");
            h.assertTrue(access.lookupOrThrow(Registries.MATERIAL_RULE).get(WorldgenData.NETHER_RULE).isPresent(),
                    "hardscrabble:nether material rule missing");
            // The Core block is unbreakable.
            h.assertTrue(WorldgenContent.CORE.get().defaultBlockState()
                    .getDestroySpeed(h.getLevel(), net.minecraft.core.BlockPos.ZERO) < 0F,
                    "Core is unbreakable");
            // Deep lava springs are among the plains features.
            var placed = access.lookupOrThrow(Registries.PLACED_FEATURE);
            // The deep lava placed feature must be in the plains biome's generation settings.
            h.assertTrue(access.lookupOrThrow(Registries.BIOME)
                    .getOrThrow(net.minecraft.world.level.biome.Biomes.PLAINS).value()
                    .getGenerationSettings().hasFeature(placed.getValue(WorldgenData.DEEP_LAVA)),
                    "deep lava springs missing from plains");
            h.succeed();
        });
    }

}
