/*
 * Registers game tests for the underworld: dungeon chest loot, carving and furnishing the Mite
 * dungeon room, vanilla's monster room beside bedrock, ancient metal arrow recycling, the absence
 * of ancient metal ingots from vanilla chest tables, and the longdead mobs. Each test goes to
 * MiteGameTests.add with a name, the number 20 and a lambda over the GameTestHelper. Each lambda
 * builds any blocks it needs relative to the test origin, runs its asserts and only then calls
 * succeed, so a failed assert never reaches succeed. The private helpers smallRoom, ancientMetal
 * and longdead serve the bedrock and longdead tests.
 */
package dev.mite.underworld;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import dev.mite.MiteMod;
import dev.mite.entity.mob.MobContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.material.MaterialItems;
import dev.mite.worldgen.WorldgenContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.MonsterRoomFeature;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public final class UnderworldTests {
    private UnderworldTests() {}

    public static void register() {
        // A dungeon chest carries ancient metal ingots and nuggets across many rolls.
        MiteGameTests.add(
            "underworld_dungeon_loot",
            20,
            h -> {
                ServerLevel level = h.getLevel();
                // The table comes from the server's reloadable registries at run time, so it is
                // whatever loot table the loaded data defines under DUNGEON_CHEST.
                LootTable table = level.getServer().reloadableRegistries().getLootTable(
                    UnderworldContent.DUNGEON_CHEST);
                // The CHEST parameter set is built with an ORIGIN at the test structure's origin,
                // and the same params serve all 100 rolls.
                LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, h.absoluteVec(Vec3.ZERO))
                    .create(LootContextParamSets.CHEST);
                // A fixed seed of 1 makes the 100 rolls repeat identically across runs, so for a
                // given table the counts are deterministic.
                RandomSource random = RandomSource.create(1L);
                int ingots = 0;
                int nuggets = 0;
                // Counts stacks, not items, so a single stack of several nuggets adds one to
                // nuggets.
                for (int i = 0; i < 100; i++) {
                    for (ItemStack stack : table.getRandomItems(params, random)) {
                        if (stack.is(MaterialItems.ANCIENT_METAL_INGOT.get())) ingots++;
                        if (stack.is(MaterialItems.ANCIENT_METAL_NUGGET.get())) nuggets++;
                    }
                }
                h.assertTrue(
                    ingots > 0 && nuggets > 0,
                    "ancient metal in 100 chests: "
                        + ingots
                        + " ingot stacks, "
                        + nuggets
                        + " nugget stacks");
                // Also requires the placed feature under UnderworldData.PLACED to exist in the
                // level's registry, so the dungeon can be placed during worldgen.
                h.assertTrue(
                    level.registryAccess().lookupOrThrow(Registries.PLACED_FEATURE)
                        .get(UnderworldData.PLACED)
                        .isPresent(),
                    "dungeon placed feature");
                h.succeed();
            });

        // `carveRoom` hollows a room out of stone with a doorway onto the cave; `furnish` puts
        // the spawner carrying the Mite mobs on a cobblestone floor and a chest with the
        // dungeon loot table.
        MiteGameTests.add(
            "underworld_dungeon_room",
            20,
            h -> {
                ServerLevel level = h.getLevel();
                // The floor sits at relative (3,0,3), so the stone box runs from relative (0,-1,0)
                // to (6,4,6): 7 by 6 by 7 blocks, with one layer below the floor.
                BlockPos floor = h.absolutePos(new BlockPos(3, 0, 3));
                for (BlockPos p : BlockPos.betweenClosed(
                    floor.offset(-3, -1, -3),
                    floor.offset(3, 4, 3))) {
                    // UPDATE_CLIENTS sends the change to clients without neighbour updates, so the
                    // filled stone stays as placed.
                    level.setBlock(p, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                // The room refuses to carve through permanent rock such as the Mantle, and leaves
                // the rock untouched when it does. Both permanent blocks must carry the immunity
                // tags.
                Block mantle = dev.mite.dimension.UnderworldContent.MANTLE.get();
                for (Block permanent : new Block[] { mantle, WorldgenContent.CORE.get() }) {
                    for (TagKey<Block> tag : List.of(
                        BlockTags.WITHER_IMMUNE,
                        BlockTags.DRAGON_IMMUNE,
                        BlockTags.FEATURES_CANNOT_REPLACE)) {
                        h.assertTrue(
                            permanent.defaultBlockState().is(tag),
                            permanent + " not in " + tag.location());
                    }
                }
                // One Mantle block two above and diagonally off the floor lies inside the room's
                // volume, so carveRoom is expected to return false.
                level.setBlock(
                    floor.offset(1, 2, 1),
                    mantle.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
                h.assertFalse(
                    UnderworldDungeonFeature.carveRoom(level, RandomSource.create(1L), floor),
                    "room carved through the Mantle");
                // The floor block still being stone shows that the refused carve changed nothing.
                h.assertTrue(
                    level.getBlockState(floor).is(Blocks.STONE),
                    "refused room changed the rock");
                // Putting stone back leaves only plain stone for the second carve.
                level.setBlock(
                    floor.offset(1, 2, 1),
                    Blocks.STONE.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
                // This same random goes on to furnish, so furnishing draws from the sequence where
                // carving left it.
                RandomSource random = RandomSource.create(1L);
                h.assertTrue(
                    UnderworldDungeonFeature.carveRoom(level, random, floor),
                    "room not carved into solid stone");
                // Some horizontal direction must have two air blocks stacked three blocks out from
                // the floor, marking the doorway onto the cave.
                h.assertTrue(
                    Direction.Plane.HORIZONTAL.stream().anyMatch(d -> {
                        BlockPos entrance = floor.relative(d, 3);
                        return level.getBlockState(entrance).isAir()
                            && level.getBlockState(entrance.above()).isAir();
                    }),
                    "no doorway onto the cave");
                UnderworldDungeonFeature.furnish(level, random, floor);
                // The floor position itself holds the spawner, so the block below it belongs to
                // the room's cobblestone shell.
                BlockState underSpawner = level.getBlockState(floor.below());
                h.assertTrue(
                    level.getBlockState(floor.above()).isAir()
                        && (underSpawner.is(Blocks.COBBLESTONE) || underSpawner.is(Blocks.MOSSY_COBBLESTONE)),
                    "room shell and interior");
                // getOrCreateDisplayEntity builds the entity the spawner would show; its type must
                // be one of the two longdead types, and null stands for no spawner block entity at
                // all.
                var spawner = level.getBlockEntity(floor) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity s
                    ? s.getSpawner().getOrCreateDisplayEntity(level, floor)
                    : null;
                h.assertTrue(
                    spawner != null
                        && (spawner.getType() == MobContent.LONGDEAD.get()
                            || spawner.getType() == MobContent.LONGDEAD_GUARDIAN.get()),
                    "spawner entity " + (spawner == null ? null : spawner.getType()));
                int chests = 0;
                // Scans only the floor's own layer, 7 by 7 = 49 positions; every chest found must
                // carry the dungeon table, and at least one must exist.
                for (BlockPos p : BlockPos.betweenClosed(
                    floor.offset(-3, 0, -3),
                    floor.offset(3, 0, 3))) {
                    if (level.getBlockEntity(p)instanceof ChestBlockEntity chest) {
                        h.assertValueEqual(
                            chest.getLootTable(),
                            UnderworldContent.DUNGEON_CHEST,
                            "chest loot table");
                        chests++;
                    }
                }
                h.assertTrue(chests >= 1, "no chest in the room");
                h.succeed();
            });

        // Vanilla's monster room refuses to build around bedrock and leaves the rock untouched;
        // in plain stone it builds, spawner included.
        MiteGameTests.add(
            "underworld_dungeon_on_bedrock",
            20,
            h -> {
                ServerLevel level = h.getLevel();
                // Here the floor is at relative y 1, and the stone box starts at the floor's own
                // level.
                BlockPos floor = h.absolutePos(new BlockPos(3, 1, 3));
                for (BlockPos p : BlockPos.betweenClosed(
                    floor.offset(-3, 0, -3),
                    floor.offset(3, 4, 3))) {
                    level.setBlock(p, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                // These two air blocks at the box's edge, one above the other, open a two-high gap
                // in the wall at floor level.
                level.setBlock(floor.offset(3, 0, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                level.setBlock(floor.offset(3, 1, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                // Takes the first seed whose smallRoom flips both come out 0; a fresh
                // RandomSource.create(seed) at each place call then replays those same flips.
                long seed = 0L;
                while (!smallRoom(RandomSource.create(seed))) seed++;
                ChunkGenerator generator = level.getChunkSource().getGenerator();
                MonsterRoomFeature room = new MonsterRoomFeature();
                // Bedrock goes at the floor position itself, inside the room's volume.
                level.setBlock(floor, Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_CLIENTS);
                h.assertFalse(
                    room.place(level, generator, RandomSource.create(seed), floor),
                    "room built around bedrock");
                // The block above the floor still being stone shows that the refused room left the
                // rock untouched.
                h.assertTrue(
                    level.getBlockState(floor.above()).is(Blocks.STONE),
                    "refused room changed the rock");
                // With the bedrock swapped back to stone and the same seed, the identical room
                // must now build and leave a spawner at the floor.
                level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                h.assertTrue(
                    room.place(level, generator, RandomSource.create(seed), floor),
                    "room not built in stone");
                h.assertTrue(
                    level.getBlockEntity(floor) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity,
                    "room without spawner");
                h.succeed();
            });

        // Ancient metal arrows count as arrows and recycle into nuggets.
        MiteGameTests.add(
            "underworld_arrow_recycling",
            20,
            h -> {
                Item arrow = UnderworldContent.ANCIENT_METAL_ARROW.get();
                h.assertTrue(
                    new ItemStack(arrow).is(ItemTags.ARROWS),
                    "ancient metal arrow in minecraft:arrows");
                // The recipe is looked up by key; orElse(null) turns an absent recipe into null
                // for the assert.
                RecipeHolder<?> recycle = h.getLevel().getServer().getRecipeManager().byKey(
                    ResourceKey.create(
                        Registries.RECIPE,
                        Identifier.parse("hardscrabble:ancient_metal_nugget_from_arrow"))).orElse(null);
                h.assertTrue(
                    recycle != null,
                    "recycling recipe " + "hardscrabble:ancient_metal_nugget_from_arrow");
                h.succeed();
            });

        // No vanilla chest loot table yields an ancient metal ingot.
        MiteGameTests.add("underworld_no_overworld_ingot", 20, h -> {
            // The lookup from the reloadable registries includes the loot table registry and
            // supplies the serialization context below.
            HolderLookup.Provider registries = h.getLevel().getServer().reloadableRegistries().lookup();
            // RegistryOps lets the loot table codec encode registry references while writing JSON.
            RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
            // The ingot's registry id as a namespace:path string, matched as plain text against
            // each table's JSON.
            String ingot = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(MaterialItems.ANCIENT_METAL_INGOT.get()).toString();
            int checked = 0;
            for (var holder : registries.lookupOrThrow(Registries.LOOT_TABLE).listElements().toList()) {
                Identifier id = holder.key().identifier();
                // Only tables in the minecraft namespace whose path starts with chests/ are
                // checked; everything else is skipped and not counted.
                if (!id.getNamespace().equals("minecraft") || !id.getPath().startsWith("chests/")) continue;
                // Each table is encoded back to JSON and searched as text, so any mention of the
                // ingot id anywhere in the table fails the test.
                String json = LootTable.DIRECT_CODEC
                        .encodeStart(ops, holder.value())
                        .getOrThrow()
                        .toString();
                h.assertFalse(json.contains(ingot), id + " yields " + ingot);
                checked++;
            }
            // Requiring more than 20 checked tables keeps the test from passing vacuously; with
            // zero matching tables the loop would assert nothing.
            h.assertTrue(checked > 20, "vanilla chest tables checked: " + checked);
            h.succeed();
        });

        // Longdead and guardian attributes and gear.
        MiteGameTests.add("underworld_longdead", 20, h -> {
            // Expected values: the longdead has 12 health, 6 attack damage and 15 XP; the guardian
            // below has 24, 8 and 25.
            Mob archer = longdead(h, MobContent.LONGDEAD.get(), 12.0, 6.0, 15);
            h.assertTrue(archer.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.BOW), "longdead bow");
            h.assertTrue(
                archer.getItemBySlot(EquipmentSlot.HEAD).is(ancientMetal("helmet")),
                "longdead helmet");
            // getProjectile with the bow in hand resolves the ammunition the archer would fire,
            // which must be the ancient metal arrow.
            h.assertTrue(
                archer.getProjectile(archer.getMainHandItem())
                    .is(UnderworldContent.ANCIENT_METAL_ARROW.get()),
                "longdead arrows");

            Mob guardian = longdead(h, MobContent.LONGDEAD_GUARDIAN.get(), 24.0, 8.0, 25);
            h.assertTrue(
                guardian.getItemBySlot(EquipmentSlot.MAINHAND).is(ancientMetal("sword")),
                "guardian sword");
            h.assertTrue(
                guardian.getItemBySlot(EquipmentSlot.CHEST).is(ancientMetal("chestplate")),
                "guardian chestplate");
            // Undead: Smite applies through the vanilla tag.
            h.assertTrue(guardian.is(EntityTypeTags.UNDEAD), "guardian undead");
            h.succeed();
        });
    }

    /** MonsterRoomFeature's size coin flips, mirrored for the bedrock test. */
    private static boolean smallRoom(RandomSource random) {
        // Short-circuit evaluation draws a second value only when the first is 0, so this consumes
        // one or two draws and returns true with chance 1 in 4.
        return random.nextInt(2) == 0 && random.nextInt(2) == 0;
    }

    private static Item ancientMetal(String piece) {
        // The id is MiteMod.id of "ancient_metal_" plus the piece; for example "helmet" gives
        // ancient_metal_helmet in the mod's namespace.
        return BuiltInRegistries.ITEM.getValue(MiteMod.id("ancient_metal_" + piece));
    }

    /**
     * Spawns two mobs of the type at relative (3,1,3): the first only has its attributes and XP
     * checked, and the second, spawned with reason NATURAL, is returned for the gear checks.
     */
    private static Mob longdead(
        GameTestHelper h,
        EntityType<? extends Mob> type,
        double health,
        double attackDamage,
        int xp) {
        Mob mob = h.spawn(type, 3, 1, 3);
        String name = type.toShortString();

        h.assertValueEqual(
            mob.getAttributeValue(Attributes.MAX_HEALTH),
            health,
            name + " max health");
        h.assertValueEqual(
            mob.getAttributeValue(Attributes.ATTACK_DAMAGE),
            attackDamage,
            name + " attack damage");
        // Movement speed is compared within 1.0e-6 of 0.29 instead of exactly, since 0.29 has no
        // exact double form.
        h.assertTrue(
            Math.abs(mob.getAttributeValue(Attributes.MOVEMENT_SPEED) - 0.29) < 1.0e-6,
            name + " speed");
        h.assertValueEqual(mob.getAttributeValue(Attributes.FOLLOW_RANGE), 40.0, name + " follow range");
        // XP is read with a null entity argument, so the reward checked is the base value with no
        // killer involved.
        h.assertValueEqual(mob.getExperienceReward(h.getLevel(), null), xp, name + " XP");

        // The natural-spawner path gears up through finalizeSpawn; the mob must come out armed
        // once placed. The mob returned here is the naturally spawned one, so the callers' gear checks
        // see what finalizeSpawn equipped.
        return h.spawn(type, new BlockPos(3, 1, 3), net.minecraft.world.entity.EntitySpawnReason.NATURAL);
    }
}
