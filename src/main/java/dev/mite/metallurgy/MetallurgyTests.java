/*
 * Registers game tests for the mod's furnace rules: which furnace types and fuels can smelt which
 * inputs, batch sizes for sand and clay, fuel heat and burn times, campfire crowding, harvest
 * rules, tags and smelting experience. Most smelting tests build furnaces through the furnace
 * helper, which places a block at (x, 1, 1) holding one input and one fuel. They then wait SMELT
 * ticks and inspect the slots, using assertStuck when a furnace must not have moved. Each test
 * ends with succeed, and its timeout must outlast any delay it schedules.
 */
package dev.mite.metallurgy;

import dev.mite.MiteMod;
import dev.mite.crafting.CraftingContent;
import dev.mite.crafting.Workbench;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.HarvestRules;
import dev.mite.material.MaterialItems;
import dev.mite.worldgen.WorldgenContent;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Game tests for the furnaces, fuel heat and smelting rules. */
public final class MetallurgyTests {

    /**
     * Ticks waited before slots are inspected; every test that uses it allows 250 ticks, which
     * leaves 20 ticks after the delayed check before the timeout.
     */
    private static final int SMELT = 230;

    /**
     * Holds only static registration and is never instantiated.
     */
    private MetallurgyTests() {
    }

    /**
     * Adds each test with a name, a tick timeout and a body. Bodies that wait call succeed inside
     * the runAfterDelay task, so a test does not finish before its delayed assertions run.
     */
    public static void register() {
        // Two obsidian furnaces with raw mithril differ only in fuel: with coal the first must
        // stay untouched, and with a lava bucket the second must put a mithril ingot in output
        // slot 2.
        MiteGameTests.add("metallurgy_mithril_needs_lava", 250, h -> {
            var coal = furnace(h, 1, Metallurgy.OBSIDIAN_FURNACE.get(), MaterialItems.RAW_MITHRIL.get(), Items.COAL);
            var lava = furnace(h, 3, Metallurgy.OBSIDIAN_FURNACE.get(), MaterialItems.RAW_MITHRIL.get(), Items.LAVA_BUCKET);
            h.runAfterDelay(SMELT, () -> {
                assertStuck(h, coal);
                h.assertTrue(lava.getItem(2).is(MaterialItems.MITHRIL_INGOT.get()), "lava bucket should smelt raw mithril");
                h.succeed();
            });
        });

        MiteGameTests.add("metallurgy_clay_furnace_food_only", 250, h -> {
            var block = furnace(h, 1, Metallurgy.CLAY_FURNACE.get(), Items.COBBLESTONE, Items.CHARCOAL);
            var food = furnace(h, 3, Metallurgy.CLAY_FURNACE.get(), Items.BEEF, Items.CHARCOAL);
            // The input check calls canPlaceItem on slot 0 directly, because the helper's setItem
            // does not go through it. The cobblestone therefore still sits in slot 0, and the
            // delayed assertStuck shows that the furnace will not smelt it either.
            h.assertTrue(!block.canPlaceItem(0, new ItemStack(Items.COBBLESTONE)), "clay furnace should refuse a block input");
            h.runAfterDelay(SMELT, () -> {
                assertStuck(h, block);
                h.assertTrue(food.getItem(2).is(Items.COOKED_BEEF), "clay furnace should cook beef");
                h.succeed();
            });
        });

        // The same raw iron goes into two vanilla furnaces: coal is expected to produce an iron
        // ingot, and charcoal to leave the furnace stuck.
        MiteGameTests.add("metallurgy_iron_needs_coal", 250, h -> {
            var coal = furnace(h, 1, Blocks.FURNACE, Items.RAW_IRON, Items.COAL);
            var charcoal = furnace(h, 3, Blocks.FURNACE, Items.RAW_IRON, Items.CHARCOAL);
            h.runAfterDelay(SMELT, () -> {
                h.assertTrue(coal.getItem(2).is(Items.IRON_INGOT), "coal should smelt raw iron");
                assertStuck(h, charcoal);
                h.succeed();
            });
        });

        // Starts a furnace that is already lit with a stored burning heat of 2, but fuels it with
        // oak planks, which the fuel table puts at heat 1. After 20 ticks neither the raw iron nor
        // the planks may have been consumed.
        MiteGameTests.add("metallurgy_fuel_relay_no_waste", 40, h -> {
            var furnace = furnace(h, 1, Blocks.FURNACE, Items.RAW_IRON, Items.OAK_PLANKS);
            // After the state change the entity is fetched again from the position and refilled.
            // This way the heat data lands on the entity that now sits there, with known slot
            // contents.
            h.setBlock(new BlockPos(1, 1, 1), h.getBlockState(new BlockPos(1, 1, 1))
                    .setValue(AbstractFurnaceBlock.LIT, true));
            furnace = h.getBlockEntity(new BlockPos(1, 1, 1), AbstractFurnaceBlockEntity.class);
            furnace.setItem(0, new ItemStack(Items.RAW_IRON));
            furnace.setItem(1, new ItemStack(Items.OAK_PLANKS));
            furnace.setData(FurnaceHeat.BURNING_HEAT, 2);
            // Copied into an effectively final local because furnace was reassigned, and a lambda
            // cannot capture a reassigned variable.
            var f = furnace;
            h.runAfterDelay(20, () -> {
                assertStuck(h, f);
                h.succeed();
            });
        });

        // Checks the clay furnace's fuel slot through canPlaceItem on slot 1: lava buckets and
        // coal blocks must be refused, and charcoal must be accepted.
        MiteGameTests.add("metallurgy_clay_furnace_small_fuels", 20, h -> {
            var clay = furnace(h, 1, Metallurgy.CLAY_FURNACE.get(), Items.BEEF, Items.STICK);
            h.assertFalse(clay.canPlaceItem(1, new ItemStack(Items.LAVA_BUCKET)),
                    "clay furnace accepts a lava bucket");
            h.assertFalse(clay.canPlaceItem(1, new ItemStack(Items.COAL_BLOCK)),
                    "clay furnace accepts a coal block");
            h.assertTrue(clay.canPlaceItem(1, new ItemStack(Items.CHARCOAL)),
                    "clay furnace refuses charcoal");
            // setItem skips the placement check, so the refused fuel really sits in the slot. The
            // test can then see how the heat logic treats it: effective heat 0 and status bit
            // 0x200 set.
            clay.setItem(1, new ItemStack(Items.LAVA_BUCKET));
            h.assertValueEqual(FurnaceHeat.effectiveHeat(clay), 0, "heat of a refused fuel");
            // status bit 0x200 flags a refused fuel
            h.assertTrue((FurnaceHeat.statusSlot(clay).get() & 0x200) != 0,
                    "refused fuel not flagged");
            // Swapping to an accepted fuel must clear the refused-fuel bit again.
            clay.setItem(1, new ItemStack(Items.CHARCOAL));
            h.assertTrue((FurnaceHeat.statusSlot(clay).get() & 0x200) == 0,
                    "charcoal flagged as refused");
            h.succeed();
        });

        // The helper's single sand is replaced by stacks of 4. Coal must turn 4 sand into exactly
        // 1 glass, and charcoal into 1 sandstone, each emptying the input. A stack of 3 sand is
        // below one batch.
        MiteGameTests.add("metallurgy_sand_glass_4_to_1", 250, h -> {
            var coal = furnace(h, 1, Blocks.FURNACE, Items.SAND, Items.COAL);
            coal.setItem(0, new ItemStack(Items.SAND, 4));
            var charcoal = furnace(h, 3, Blocks.FURNACE, Items.SAND, Items.CHARCOAL);
            charcoal.setItem(0, new ItemStack(Items.SAND, 4));
            var three = furnace(h, 5, Blocks.FURNACE, Items.SAND, Items.COAL);
            three.setItem(0, new ItemStack(Items.SAND, 3)); // not enough for one batch
            h.runAfterDelay(SMELT, () -> {
                h.assertTrue(coal.getItem(2).is(Items.GLASS) && coal.getItem(2).getCount() == 1
                                && coal.getItem(0).isEmpty(),
                        "4 sand + coal should give 1 glass: " + coal.getItem(0) + " -> " + coal.getItem(2));
                h.assertTrue(charcoal.getItem(2).is(Items.SANDSTONE) && charcoal.getItem(2).getCount() == 1
                                && charcoal.getItem(0).isEmpty(),
                        "4 sand + charcoal should give 1 sandstone: " + charcoal.getItem(0) + " -> " + charcoal.getItem(2));
                // With too little sand nothing is produced, and the single fuel item must remain,
                // so fuel is not burnt for a batch that cannot start.
                h.assertTrue(three.getItem(2).isEmpty() && three.getItem(1).getCount() == 1,
                        "3 sand should not smelt");
                h.succeed();
            });
        });

        // Sandstone must give glass with coal and smooth sandstone with charcoal. The third
        // furnace checks the clay batch arithmetic noted on its stack.
        MiteGameTests.add("metallurgy_sandstone_and_clay", 250, h -> {
            var glass = furnace(h, 1, Blocks.FURNACE, Items.SANDSTONE, Items.COAL);
            var smooth = furnace(h, 3, Blocks.FURNACE, Items.SANDSTONE, Items.CHARCOAL);
            var clay = furnace(h, 5, Blocks.FURNACE, Items.CLAY_BALL, Items.CHARCOAL);
            clay.setItem(0, new ItemStack(Items.CLAY_BALL, 6)); // 1 batch of 4 bricks, 2 balls kept
            h.runAfterDelay(SMELT, () -> {
                h.assertTrue(glass.getItem(2).is(Items.GLASS),
                        "sandstone + coal should give glass: " + glass.getItem(2));
                h.assertTrue(smooth.getItem(2).is(Items.SMOOTH_SANDSTONE),
                        "sandstone + charcoal should give smooth sandstone: " + smooth.getItem(2));
                h.assertTrue(clay.getItem(2).is(Items.BRICK) && clay.getItem(2).getCount() == 4
                                && clay.getItem(0).getCount() == 2,
                        "6 clay balls should give 4 bricks and keep 2: "
                                + clay.getItem(0) + " -> " + clay.getItem(2));
                h.succeed();
            });
        });

        // A stack of 62 bricks leaves room for 2 more under the 64 limit, so inputCount must
        // shrink the 4-ball batch to 2. After smelting, 62 + 2 = 64 bricks remain, and 4 − 2 = 2
        // balls stay in the input.
        MiteGameTests.add("metallurgy_clay_batch_fits_output", 250, h -> {
            var clay = furnace(h, 1, Blocks.FURNACE, Items.CLAY_BALL, Items.CHARCOAL);
            clay.setItem(0, new ItemStack(Items.CLAY_BALL, 4));
            clay.setItem(2, new ItemStack(Items.BRICK, 62)); // room for 2 bricks, no more
            // Checked before any tick, so the batch size follows from the slot contents alone.
            h.assertValueEqual(FurnaceHeat.inputCount(clay), 2, "clay balls per smelt with room for 2 bricks");
            h.runAfterDelay(SMELT, () -> {
                h.assertTrue(clay.getItem(2).getCount() == 64 && clay.getItem(0).getCount() == 2,
                        "62 bricks + 4 balls should give 64 bricks and keep 2 balls: "
                                + clay.getItem(0) + " -> " + clay.getItem(2));
                h.succeed();
            });
        });

        // Drives Campfires.crowd with an explicit roll in place of randomness, and
        // Campfires.usesBlock with a built right-click event.
        MiteGameTests.add("metallurgy_campfire_crowding", 20, h -> {
            var pos = h.absolutePos(new BlockPos(2, 1, 2));
            h.getLevel().setBlockAndUpdate(pos, Blocks.CAMPFIRE.defaultBlockState());
            var campfire = (CampfireBlockEntity) h.getLevel().getBlockEntity(pos);
            campfire.placeFood(h.getLevel(), null, new ItemStack(Items.BEEF));
            // With one food item the crowding chance lies between the two rolls: 0.3 must not
            // trigger it, 0.2 must, and the call that triggers must leave the campfire unlit.
            h.assertFalse(Campfires.crowd(h.getLevel(), pos, null, 0.3F),
                    "1 food, roll 0.3 above 25 %");
            h.assertTrue(Campfires.crowd(h.getLevel(), pos, null, 0.2F),
                    "1 food, roll 0.2 within 25 %");
            h.assertFalse(h.getLevel().getBlockState(pos).getValue(CampfireBlock.LIT),
                    "fire still lit");
            // A roll of 0.0 would pass any positive chance, yet crowd must return false once the
            // fire is already out.
            h.assertFalse(Campfires.crowd(h.getLevel(), pos, null, 0.0F),
                    "an unlit campfire goes out");
            // The campfire is relit through its block state, and the entity at pos is fetched
            // again before it is filled.
            h.getLevel().setBlockAndUpdate(pos, h.getLevel().getBlockState(pos)
                    .setValue(CampfireBlock.LIT, true));
            campfire = (CampfireBlockEntity) h.getLevel().getBlockEntity(pos);
            // Adds beef until no slot is empty, which gives a campfire with every slot occupied.
            while (campfire.getItems().stream().anyMatch(ItemStack::isEmpty)) {
                campfire.placeFood(h.getLevel(), null, new ItemStack(Items.BEEF));
            }
            // Even at roll 0.0, crowd must return false for a full campfire.
            h.assertFalse(Campfires.crowd(h.getLevel(), pos, null, 0.0F),
                    "a full campfire goes out");
            // A survival mock player holding beef right-clicks the top of the campfire. The same
            // event is reused for both calls, so the only difference between them is the player's
            // sneak state.
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BEEF));
            var hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            var click = new PlayerInteractEvent.RightClickBlock(
                    player, InteractionHand.MAIN_HAND, pos, hit);
            h.assertTrue(Campfires.usesBlock(click),
                    "a standing player does not use the campfire");
            player.setShiftKeyDown(true);
            h.assertFalse(Campfires.usesBlock(click),
                    "a sneaking player with food uses the campfire");
            h.succeed();
        });

        // Looks up the vanilla raw-iron blasting recipe by key and expects a cooking time of 100
        // ticks; orElseThrow fails the test if the key is absent. It then checks the sandstone
        // harvest rules and that the iron workbench carries the axe-mineable tag.
        MiteGameTests.add("metallurgy_blast_furnace_and_sandstone_tools", 20, h -> {
            var recipe = h.getLevel().recipeAccess()
                    .byKey(ResourceKey.create(Registries.RECIPE,
                            Identifier.parse("minecraft:iron_ingot_from_blasting_raw_iron"))).orElseThrow();
            h.assertValueEqual(((AbstractCookingRecipe) recipe.value()).cookingTime(),
                    100, "blasting time");
            var sandstone = net.minecraft.world.level.block.Blocks.SANDSTONE.defaultBlockState();
            h.assertFalse(HarvestRules.canHarvest(ItemStack.EMPTY, sandstone), "sandstone by hand");
            var hatchet = BuiltInRegistries.ITEM.getValue(MiteMod.id("flint_hatchet"));
            h.assertTrue(HarvestRules.canHarvest(new ItemStack(hatchet), sandstone),
                    "flint hatchet on sandstone");
            h.assertTrue(HarvestRules.canHarvest(new ItemStack(Items.COPPER_PICKAXE), sandstone),
                    "copper pickaxe on sandstone");
            h.assertTrue(CraftingContent.WORKBENCHES.get(Workbench.IRON).get()
                            .defaultBlockState().is(BlockTags.MINEABLE_WITH_AXE),
                    "iron workbench mineable with an axe");
            h.succeed();
        });

        // Glass broken with no entity and no tool must drop only glass shards. A glass pane mined
        // with a silk-touch tool must drop itself alone. Nether quartz ore mined with a plain iron
        // pickaxe must give one stack of at least 4 quartz shards.
        MiteGameTests.add("metallurgy_glass_and_quartz_shards", 20, h -> {
            var pos = new BlockPos(3, 1, 3);
            var level = h.getLevel();
            int shards = 0;
            // Summing over 20 blocks requires only one shard per block on average, so some blocks
            // may drop none and the test still passes.
            for (int i = 0; i < 20; i++) {
                for (var s : Block.getDrops(Blocks.GLASS.defaultBlockState(), level,
                        h.absolutePos(pos), null)) {
                    h.assertTrue(s.is(MaterialItems.GLASS_SHARD.get()),
                            "glass dropped " + s);
                    shards += s.getCount();
                }
            }
            h.assertTrue(shards >= 20, "glass shards over 20 blocks: " + shards);
            var silk = new ItemStack(Items.IRON_PICKAXE);
            // Silk Touch level 1 is looked up in the level's enchantment registry, because
            // enchantments are data-driven registry entries.
            silk.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.SILK_TOUCH), 1);
            var kept = Block.getDrops(Blocks.GLASS_PANE.defaultBlockState(), level,
                    h.absolutePos(pos), null, null, silk);
            h.assertTrue(kept.size() == 1 && kept.getFirst().is(Items.GLASS_PANE),
                    "silk touch pane: " + kept);
            var quartz = Block.getDrops(Blocks.NETHER_QUARTZ_ORE.defaultBlockState(), level,
                    h.absolutePos(pos), null, null, new ItemStack(Items.IRON_PICKAXE));
            h.assertTrue(quartz.size() == 1 && quartz.getFirst().is(MaterialItems.QUARTZ_SHARD.get())
                            && quartz.getFirst().getCount() >= 4,
                    "quartz ore drops: " + quartz);
            h.succeed();
        });

        // The obsidian furnace must not be harvestable by hand or with a copper pickaxe, but must
        // be with an iron pickaxe; the clay furnace must be harvestable with an empty hand.
        MiteGameTests.add("metallurgy_furnace_needs_pickaxe", 20, h -> {
            var obsidian = Metallurgy.OBSIDIAN_FURNACE.get().defaultBlockState();
            h.assertFalse(HarvestRules.canHarvest(ItemStack.EMPTY, obsidian), "bare hand harvests an obsidian furnace");
            h.assertFalse(HarvestRules.canHarvest(new ItemStack(Items.COPPER_PICKAXE), obsidian),
                    "copper pickaxe harvests an obsidian furnace");
            h.assertTrue(HarvestRules.canHarvest(new ItemStack(Items.IRON_PICKAXE), obsidian),
                    "iron pickaxe cannot harvest an obsidian furnace");
            h.assertTrue(HarvestRules.canHarvest(ItemStack.EMPTY,
                            Metallurgy.CLAY_FURNACE.get().defaultBlockState()),
                    "clay furnace needs a tool");
            h.succeed();
        });

        // Expects iron pickaxes and chainmail helmets to need heat 2 when smelted, and the mod's
        // ingots, nuggets and raw materials to be in the common c: tags. The SPARED_BY_TNT block
        // tag must include silver ore and deepslate iron ore but not coal ore.
        MiteGameTests.add("metallurgy_recycling_heat_and_tags", 20, h -> {
            h.assertValueEqual(FurnaceHeat.requiredHeat(new ItemStack(Items.IRON_PICKAXE)),
                    2, "iron pickaxe smelt heat");
            h.assertValueEqual(FurnaceHeat.requiredHeat(new ItemStack(Items.CHAINMAIL_HELMET)),
                    2, "chainmail smelt heat");
            h.assertTrue(new ItemStack(MaterialItems.MITHRIL_INGOT.get()).is(Tags.Items.INGOTS),
                    "mithril ingot in c:ingots");
            h.assertTrue(new ItemStack(MaterialItems.SILVER_NUGGET.get()).is(Tags.Items.NUGGETS),
                    "silver nugget in c:nuggets");
            h.assertTrue(new ItemStack(MaterialItems.RAW_ADAMANTIUM.get()).is(Tags.Items.RAW_MATERIALS),
                    "raw adamantium in c:raw_materials");
            h.assertTrue(WorldgenContent.SILVER_ORE.stone().get().defaultBlockState()
                            .is(Metallurgy.SPARED_BY_TNT),
                    "silver ore spared by TNT");
            h.assertTrue(Blocks.DEEPSLATE_IRON_ORE.defaultBlockState().is(Metallurgy.SPARED_BY_TNT),
                    "iron ore spared by TNT");
            h.assertFalse(Blocks.COAL_ORE.defaultBlockState().is(Metallurgy.SPARED_BY_TNT),
                    "coal ore spared by TNT");
            h.succeed();
        });

        // Pairs each fuel's heat level from FurnaceHeat.fuelHeat with the burn time a furnace
        // entity reports; each int array holds {heat, burn ticks}.
        MiteGameTests.add("metallurgy_fuel_table", 20, h -> {
            // This local subclass exists only to reach the protected getBurnDuration. It is never
            // placed in the level, only built at the test origin with a default furnace state.
            class Probe extends FurnaceBlockEntity {
                Probe() {
                    super(h.absolutePos(BlockPos.ZERO), Blocks.FURNACE.defaultBlockState());
                }

                int burn(net.minecraft.world.item.Item item) {
                    return getBurnDuration(h.getLevel(), new ItemStack(item));
                }
            }
            var probe = new Probe();
            // Map.ofEntries throws on a duplicate key and has no fixed iteration order, so each
            // entry is checked on its own.
            var table = Map.ofEntries(
                    Map.entry(Items.OAK_PLANKS, new int[]{1, 200}),
                    Map.entry(Items.WOODEN_PICKAXE, new int[]{1, 200}),
                    Map.entry(Items.OAK_BOAT, new int[]{1, 200}),
                    Map.entry(Items.STICK, new int[]{1, 100}),
                    Map.entry(Items.ARROW, new int[]{1, 100}),
                    Map.entry(Items.BAMBOO, new int[]{1, 100}),
                    Map.entry(Items.PAPER, new int[]{1, 50}),
                    Map.entry(Items.CHARCOAL, new int[]{1, 1600}),
                    Map.entry(Items.DRIED_KELP_BLOCK, new int[]{1, 1600}),
                    Map.entry(Items.COAL, new int[]{2, 1600}),
                    Map.entry(Items.COAL_BLOCK, new int[]{2, 16000}),
                    Map.entry(Items.LAVA_BUCKET, new int[]{3, 20000}),
                    Map.entry(Items.BLAZE_ROD, new int[]{4, 2400}));
            table.forEach((item, v) -> {
                h.assertValueEqual(FurnaceHeat.fuelHeat(new ItemStack(item)), v[0], item + " heat");
                h.assertValueEqual(probe.burn(item), v[1], item + " burn time");
            });
            h.succeed();
        });

        // Looks up each recipe by id, casts it to a cooking recipe and compares its experience
        // with the expected float. A missing id fails through orElseThrow, and a recipe of another
        // class fails through the cast.
        MiteGameTests.add("metallurgy_smelting_xp", 20, h -> {
            var expected = Map.ofEntries(
                    Map.entry("minecraft:copper_ingot_from_blasting_raw_copper", 10F),
                    Map.entry("minecraft:iron_ingot_from_smelting_raw_iron", 10F),
                    Map.entry("minecraft:gold_ingot_from_smelting_nether_gold_ore", 20F),
                    Map.entry("hardscrabble:silver_ingot_from_smelting_raw_silver", 15F),
                    Map.entry("hardscrabble:mithril_ingot_from_smelting_raw_mithril", 40F),
                    Map.entry("hardscrabble:adamantium_ingot_from_smelting_raw_adamantium", 100F),
                    Map.entry("minecraft:diamond_from_smelting_diamond_ore", 30F),
                    Map.entry("minecraft:emerald_from_blasting_emerald_ore", 20F),
                    Map.entry("minecraft:quartz", 10F),
                    Map.entry("minecraft:cooked_beef", 4F),
                    Map.entry("minecraft:cooked_salmon_from_smoking", 4F),
                    Map.entry("minecraft:cooked_mutton_from_campfire_cooking", 2F),
                    Map.entry("minecraft:baked_potato", 0F));
            expected.forEach((id, xp) -> {
                var recipe = (AbstractCookingRecipe) h.getLevel().recipeAccess()
                        .byKey(net.minecraft.resources.ResourceKey.create(Registries.RECIPE,
                                Identifier.parse(id))).orElseThrow().value();
                h.assertValueEqual(recipe.experience(), xp, id + " xp");
            });
            h.succeed();
        });
    }

    /**
     * Places the block at (x, 1, 1), then puts one input in slot 0 and one fuel in slot 1 with
     * setItem, which skips canPlaceItem. Callers use x = 1, 3 or 5, so no two furnaces in a test
     * share a position. The returned entity is the one the delayed checks read.
     */
    private static AbstractFurnaceBlockEntity furnace(GameTestHelper h, int x, Block block, Item input, Item fuel) {
        var pos = new BlockPos(x, 1, 1);
        h.setBlock(pos, block);
        var furnace = h.getBlockEntity(pos, AbstractFurnaceBlockEntity.class);
        furnace.setItem(0, new ItemStack(input));
        furnace.setItem(1, new ItemStack(fuel));
        return furnace;
    }

    /**
     * A furnace that made no progress still holds the helper's single input and single fuel and
     * has an empty output slot 2. It suits only furnaces whose input and fuel slots hold one item
     * each.
     */
    private static void assertStuck(GameTestHelper h, AbstractFurnaceBlockEntity furnace) {
        h.assertTrue(furnace.getItem(2).isEmpty() && furnace.getItem(0).getCount() == 1
                        && furnace.getItem(1).getCount() == 1,
                "furnace should not progress: " + furnace.getItem(0) + " / " + furnace.getItem(1));
    }
}
