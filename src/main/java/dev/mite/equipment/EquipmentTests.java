/*
 * Registers game tests that check the mod's equipment: buckets and fluid pours, copper shears,
 * fishing casts and bite pacing, worm drops from grass, and silver doors and bars. Each test is a
 * lambda handed to MiteGameTests.add or addInRain inside register, so nothing runs until register
 * is called and the framework executes the tests. The private helpers build a survival player
 * aimed straight down at a chosen floor spot, restore a biome after a test changes it, and count
 * worms from one simulated grass break. Positions given to helper are relative to the test
 * structure, so absolutePos and absoluteVec convert them before any direct query on the level.
 */
package dev.mite.equipment;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.core.ToolType;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.ToolStats;
import dev.mite.lunar.Lunar;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.metabolism.Nutrition;
import dev.mite.metallurgy.FurnaceHeat;
import dev.mite.player.ProgressionService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.jspecify.annotations.Nullable;

/** Tests for buckets, shears, doors, bars, fishing, and worms. */
public final class EquipmentTests {

    /**
     * Holds only static members; the private constructor stops instances.
     */
    private EquipmentTests() {}

    private static Item mite(String name) {
        // Resolves an item registered under the mod's namespace by its path, e.g. "copper_shears"
        // or "copper_fishing_rod".
        return BuiltInRegistries.ITEM.getValue(MiteMod.id(name));
    }

    /** A survival player standing at ({@code x}, 1, {@code z}) facing down, holding a fresh {@code item}. */
    private static ServerPlayer looker(GameTestHelper helper, double x, double z, Item item) {
        // The base player comes from MetabolismTests.player; this helper only moves it and fills
        // its main hand.
        ServerPlayer p = MetabolismTests.player(helper);
        // Yaw 0 and pitch 90 make the player look straight down, so a bucket aims at the floor
        // under its feet; the tests expect a pour from (1.5, 1, 1.5) to fill relative block (1, 1,
        // 1).
        p.snapTo(helper.absoluteVec(new Vec3(x, 1, z)), 0, 90);
        // A new stack on each call, so no two players share a held stack.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return p;
    }

    /** Runs {@code body} with the whole structure in the given biomes, restoring them afterwards. */
    private static void inBiomes(GameTestHelper helper, Runnable body) {
        // Only the biome at relative (3, 1, 3) is sampled, and that single holder is what gets
        // written back afterwards.
        Holder<Biome> original = helper.getLevel().getBiome(helper.absolutePos(new BlockPos(3, 1, 3)));
        try {
            body.run();
        } finally {
            // Sits in finally so that a failed assertion inside body still restores the biome
            // before the exception propagates.
            MiteGameTests.fillBiome(helper, original);
        }
    }

    /** Worms one grass block drops to a {@code breaker} (or none) - one fresh roll per call. */
    private static int worms(GameTestHelper helper, BlockPos grass, @Nullable ServerPlayer breaker) {
        // A fresh list on each call collects the drops the handler adds, so each result reflects
        // exactly one simulated break.
        List<ItemEntity> drops = new ArrayList<>();
        // Calls the drop handler directly with a default grass state, no block entity and an empty
        // tool; breaker may be null to model a break with no player.
        Fishing.onBlockDrops(new BlockDropsEvent(helper.getLevel(), grass,
                Blocks.GRASS_BLOCK.defaultBlockState(), null, drops, breaker, ItemStack.EMPTY));
        // Counts drop entities that carry the worm item, not the sum of their stack sizes.
        return (int) drops.stream().filter(d -> d.getItem().is(EquipmentContent.WORM.get())).count();
    }

    /**
     * Adds every equipment test; each lambda runs later when the framework executes it, and each
     * ends with helper.succeed or with a succeedWhen that retries its assertions until they pass.
     */
    @SuppressWarnings("unchecked")
    public static void register() {
        // Free pour, paid source.
        MiteGameTests.add("config_fluid_source_xp_cost", 20, helper -> {
            // This player pours at (1, 1, 1) without holding shift while the cost is forced to 0;
            // the test expects a source anyway and the XP to stay at 150.
            ServerPlayer free = looker(helper, 1.5, 1.5, Items.WATER_BUCKET);
            ProgressionService.setXp(free, 150);
            MiteGameTests.withConfig(MiteConfig.FLUID_SOURCE_XP_COST, 0,
                    () -> Buckets.use(free, InteractionHand.MAIN_HAND));
            helper.assertTrue(helper.getLevel().getFluidState(
                    helper.absolutePos(new BlockPos(1, 1, 1))).isSource(),
                    "free pour not a source with fluid_source_xp_cost=0");
            helper.assertValueEqual(ProgressionService.xp(free), 150, "XP after a free source");

            // This player holds shift and pours at (5, 1, 5) while the cost is set to 30.
            ServerPlayer payer = looker(helper, 5.5, 5.5, Items.WATER_BUCKET);
            ProgressionService.setXp(payer, 150);
            payer.setShiftKeyDown(true);
            MiteGameTests.withConfig(MiteConfig.FLUID_SOURCE_XP_COST, 30,
                    () -> Buckets.use(payer, InteractionHand.MAIN_HAND));
            helper.assertTrue(helper.getLevel().getFluidState(
                    helper.absolutePos(new BlockPos(5, 1, 5))).isSource(), "paid pour not a source");
            // Worked number: 150 - 30 = 120 XP left after paying for the source.
            helper.assertValueEqual(ProgressionService.xp(payer), 150 - 30,
                    "XP after a source at fluid_source_xp_cost=30");
            helper.succeed();
        });

        // Iron baseline plus registered copper shears.
        MiteGameTests.add("equipment_shears", 20, helper -> {
            // Vanilla shears must map to iron, the baseline that the copper tier is compared with.
            helper.assertTrue(ToolStats.of(new ItemStack(Items.SHEARS)).orElseThrow().material()
                    == Material.IRON, "vanilla shears are iron");

            ItemStack shears = new ItemStack(mite("copper_shears"));
            // orElseThrow fails the test outright if the registered copper shears have no tool
            // stats.
            var info = ToolStats.of(shears).orElseThrow();
            helper.assertTrue(info.type() == ToolType.SHEARS && info.material() == Material.COPPER,
                    "copper shears stats " + info);

            ServerPlayer p = MetabolismTests.player(helper);
            Sheep sheep = helper.spawn(EntityTypes.SHEEP, 3, 1, 3);
            p.setItemInHand(InteractionHand.MAIN_HAND, shears);
            // Shearing goes through a normal entity interaction, so this checks the interaction
            // path and not only the stats.
            p.interactOn(sheep, InteractionHand.MAIN_HAND, sheep.position());
            helper.assertTrue(sheep.isSheared(), "copper shears shear a sheep");
            helper.succeed();
        });

        // Lava sources, capped lava breakage, and fuel heat.
        MiteGameTests.add("equipment_bucket_lava", 20, helper -> {
            // Copper breaks sometimes, adamantium never does.
            helper.assertTrue(Buckets.lavaBreakChance(Material.COPPER) > 0f, "copper can break");
            // An exact 0, not merely a small chance, is what lets the 50-fill loop below demand a
            // lava bucket every time.
            helper.assertValueEqual(Buckets.lavaBreakChance(Material.ADAMANTIUM), 0f, "adamantium break chance");

            var adamantium = EquipmentContent.BUCKETS.get(Material.ADAMANTIUM);
            ServerPlayer p = looker(helper, 3.5, 3.5, adamantium.empty().get());
            // Raised to y=2 so the player stands above the lava block at relative (3, 1, 3) rather
            // than inside it while looking down.
            p.snapTo(helper.absoluteVec(new Vec3(3.5, 2, 3.5)), 0, 90);
            // 50 fills, each with fresh lava and a fresh empty bucket; any break would leave the
            // hand holding something other than the adamantium lava bucket and fail the assertion.
            for (int i = 0; i < 50; i++) {
                // The lava is placed again on every pass because each successful pickup removes
                // it.
                helper.setBlock(3, 1, 3, Blocks.LAVA);
                p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(adamantium.empty().get()));
                Buckets.use(p, InteractionHand.MAIN_HAND);
                helper.assertTrue(p.getMainHandItem().is(adamantium.lava().get()),
                        "adamantium lava bucket, got " + p.getMainHandItem());
            }

            // A copper bucket eventually breaks on lava and the lava is still taken.
            Item copper = EquipmentContent.BUCKETS.get(Material.COPPER).empty().get();
            ServerPlayer c = looker(helper, 1.5, 1.5, copper);
            c.snapTo(helper.absoluteVec(new Vec3(1.5, 2, 1.5)), 0, 90);
            boolean broke = false;
            // Up to 300 tries; the loop stops at the first break, detected as an empty main hand,
            // so the next check inspects the block from that last try.
            for (int i = 0; i < 300 && !broke; i++) {
                helper.setBlock(1, 1, 1, Blocks.LAVA);
                c.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(copper));
                Buckets.use(c, InteractionHand.MAIN_HAND);
                broke = c.getMainHandItem().isEmpty();
            }
            helper.assertTrue(broke, "a copper bucket breaks on lava");
            // Lava was placed again right before the breaking try, so air here proves that try
            // still removed the lava.
            helper.assertTrue(helper.getBlockState(new BlockPos(1, 1, 1)).isAir(),
                    "the lava is taken even when the bucket breaks");

            // Copper lava buckets work as furnace fuel.
            helper.assertValueEqual(BuiltInRegistries.ITEM
                    .wrapAsHolder(EquipmentContent.BUCKETS.get(Material.COPPER).lava().get())
                    .getData(FurnaceHeat.FUEL_HEAT), 3, "copper lava bucket fuel heat");
            helper.succeed();
        });

        // Metal fluid buckets, milk, cooled lava, and stone buckets.
        MiteGameTests.add("equipment_metal_buckets", 20, helper -> {
            var copper = EquipmentContent.BUCKETS.get(Material.COPPER);
            // A water source at (3, 1, 3) for the copper bucket to fill from.
            helper.setBlock(3, 1, 3, Blocks.WATER);
            ServerPlayer p = looker(helper, 3.5, 3.5, copper.empty().get());
            // Lifted to y=2 to look down onto the water block, as in the lava test.
            p.snapTo(helper.absoluteVec(new Vec3(3.5, 2, 3.5)), 0, 90);
            Buckets.use(p, InteractionHand.MAIN_HAND);
            helper.assertTrue(p.getMainHandItem().is(copper.water().get()),
                    "copper water bucket, got " + p.getMainHandItem());
            // Using the full bucket again pours the water back, which must leave the empty copper
            // bucket in hand.
            Buckets.use(p, InteractionHand.MAIN_HAND);
            helper.assertTrue(p.getMainHandItem().is(copper.empty().get()),
                    "emptied copper bucket, got " + p.getMainHandItem());

            // The cow is milked with the now-empty copper bucket, which must become the copper
            // milk bucket and not a vanilla one.
            Cow cow = helper.spawn(EntityTypes.COW, 1, 1, 1);
            p.interactOn(cow, InteractionHand.MAIN_HAND, cow.position());
            helper.assertTrue(p.getMainHandItem().is(copper.milk().get()),
                    "copper milk bucket, got " + p.getMainHandItem());

            // Out of the water lava stays lava; cooled, the bucket becomes a bucket of stone.
            ServerPlayer swimmer = looker(helper, 5.5, 5.5, copper.lava().get());
            // Slot 9 is the first main-inventory slot after the hotbar, so cooling is also checked
            // away from the hand, with a vanilla lava bucket.
            swimmer.getInventory().setItem(9, new ItemStack(Items.LAVA_BUCKET));
            // No water was placed at (5, 1, 5), and the test expects the copper lava bucket to
            // remain unchanged after this call.
            Buckets.onSubmerged(swimmer);
            helper.assertTrue(swimmer.getMainHandItem().is(copper.lava().get()),
                    "lava bucket cooled out of the water");
            // After coolLava the vanilla bucket in slot 9 must become the iron stone bucket, so
            // vanilla buckets are treated as iron, as vanilla shears are above.
            Buckets.coolLava(swimmer);
            helper.assertTrue(swimmer.getMainHandItem().is(copper.stone().get()),
                    "bucket of stone, got " + swimmer.getMainHandItem());
            helper.assertTrue(swimmer.getInventory().getItem(9)
                    .is(EquipmentContent.BUCKETS.get(Material.IRON).stone().get()),
                    "iron bucket of stone");
            helper.succeed();
        });

        // Free pour, paid source.
        MiteGameTests.add("equipment_paid_fluid_source", 20, helper -> {
            // Free: a flowing patch.
            ServerPlayer p = looker(helper, 1.5, 1.5, Items.WATER_BUCKET);
            // No shift key and the default config: the pour must be flowing water, not a source.
            Buckets.use(p, InteractionHand.MAIN_HAND);
            var free = helper.getLevel().getFluidState(helper.absolutePos(new BlockPos(1, 1, 1)));
            helper.assertTrue(!free.isEmpty() && !free.isSource(), "free pour is flowing water, got " + free);
            helper.assertTrue(p.getMainHandItem().is(Items.BUCKET), "bucket emptied");

            // Paid: a source, for the configured XP, shift-right-click.
            ServerPlayer payer = looker(helper, 5.5, 5.5, Items.WATER_BUCKET);
            // 150 XP covers the default cost; the expected 50 afterwards means the default cost is
            // 150 - 50 = 100.
            ProgressionService.setXp(payer, 150);
            // Holding shift selects the paid source pour.
            payer.setShiftKeyDown(true);
            Buckets.use(payer, InteractionHand.MAIN_HAND);
            helper.assertTrue(helper.getLevel().getFluidState(
                    helper.absolutePos(new BlockPos(5, 1, 5))).isSource(), "paid pour is a source");
            helper.assertValueEqual(ProgressionService.xp(payer), 50,
                    "XP after paying");

            // Without enough XP it stays a flowing pour and leaves XP alone.
            payer.snapTo(helper.absoluteVec(new Vec3(3.5, 1, 5.5)), 0, 90);
            payer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
            // 50 XP is below the 100 cost, so the test expects flowing lava and no XP taken.
            Buckets.use(payer, InteractionHand.MAIN_HAND);
            helper.assertTrue(!helper.getLevel().getFluidState(
                    helper.absolutePos(new BlockPos(3, 1, 5))).isSource(), "not enough XP: flowing lava");
            helper.assertValueEqual(ProgressionService.xp(payer),
                    50, "XP unchanged");
            helper.succeed();
        });

        // Placing fluid into blocks and ponds.
        MiteGameTests.add("equipment_free_pour_no_source", 20, helper -> {
            // A free pour never waterlogs a block.
            helper.setBlock(3, 1, 3, Blocks.OAK_FENCE);
            ServerPlayer p = looker(helper, 3.1, 3.5, Items.WATER_BUCKET);
            // A free pour aimed at the fence must return FAIL and keep the full bucket instead of
            // waterlogging the fence.
            helper.assertValueEqual(Buckets.use(p, InteractionHand.MAIN_HAND), InteractionResult.FAIL,
                    "free pour into a fence");
            helper.assertFalse(helper.getBlockState(new BlockPos(3, 1, 3))
                            .getValue(BlockStateProperties.WATERLOGGED), "fence not waterlogged");
            helper.assertTrue(p.getMainHandItem().is(Items.WATER_BUCKET), "bucket kept");

            // A fish bucket still pours flowing water and releases the fish.
            ServerPlayer fisher = looker(helper, 5.5, 5.5, Items.SALMON_BUCKET);
            // The vanilla salmon bucket is expected to follow the same free-pour rule and also
            // spawn its salmon.
            Buckets.use(fisher, InteractionHand.MAIN_HAND);
            var fish = helper.getLevel().getFluidState(helper.absolutePos(new BlockPos(5, 1, 5)));
            helper.assertTrue(!fish.isEmpty() && !fish.isSource(), "salmon bucket pours flowing water, got " + fish);
            helper.assertTrue(fisher.getMainHandItem().is(Items.BUCKET), "salmon bucket emptied");
            helper.assertTrue(!helper.getEntities(EntityTypes.SALMON).isEmpty(), "the salmon is released");

            // Pouring into a pond leaves its source intact.
            helper.setBlock(1, 1, 1, Blocks.WATER);
            ServerPlayer pond = looker(helper, 1.5, 1.5, Items.WATER_BUCKET);
            // The pour must leave the pond's source block a source.
            Buckets.use(pond, InteractionHand.MAIN_HAND);
            helper.assertTrue(helper.getLevel().getFluidState(
                    helper.absolutePos(new BlockPos(1, 1, 1))).isSource(),
                    "the pond's source survives a free pour");
            helper.succeed();
        });

        // A liquid bucket puts its fluid out of the side it points at.
        MiteGameTests.add("equipment_dispenser_pour", 40, helper -> {
            // Facing east, the dispenser's output block is (3, 1, 3), where the fluid is checked.
            BlockPos dispenser = new BlockPos(2, 1, 3);
            helper.setBlock(dispenser, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST));
            helper.getBlockEntity(dispenser, DispenserBlockEntity.class).setItem(0, new ItemStack(Items.WATER_BUCKET));
            // The redstone block sits directly above the dispenser.
            helper.setBlock(2, 2, 3, Blocks.REDSTONE_BLOCK); // Power it.

            // succeedWhen retries these assertions each tick until all pass or the test times out,
            // since the dispenser does not fire in the same tick it is powered.
            helper.succeedWhen(() -> {
                var poured = helper.getLevel().getFluidState(helper.absolutePos(new BlockPos(3, 1, 3)));
                helper.assertTrue(!poured.isEmpty() && !poured.isSource(), "dispensed water is flowing, got " + poured);
                // After pouring, the dispenser must hold an empty vanilla bucket in slot 0.
                helper.assertTrue(helper.getBlockEntity(dispenser, DispenserBlockEntity.class).getItem(0).is(Items.BUCKET),
                        "empty bucket back");
            });
        });

        // Starting a cast, including reject paths.
        MiteGameTests.add("equipment_fishing_cast", 20, helper -> {
            Item rod = mite("copper_fishing_rod");
            // A max damage of 256 is the copper rod's durability.
            helper.assertValueEqual(new ItemStack(rod).getMaxDamage(), 256, "copper rod durability");

            ServerPlayer p = looker(helper, 3.5, 3.5, rod);
            // Slot 3 lies in the hotbar, slots 0 to 8.
            p.getInventory().setItem(3, new ItemStack(EquipmentContent.WORM.get()));
            helper.assertTrue(Fishing.wormInHotbar(p), "worm in the hotbar");

            // No casting from the air.
            p.setOnGround(false);
            // Calls the rod's use directly; with the player marked airborne it must return FAIL
            // and leave p.fishing null.
            helper.assertValueEqual(p.getMainHandItem().use(helper.getLevel(), p, InteractionHand.MAIN_HAND),
                    InteractionResult.FAIL, "airborne cast");
            helper.assertTrue(p.fishing == null, "no hook while airborne");

            // From the ground it casts, and no worm is used up.
            p.setOnGround(true);
            // The same call, made after marking the player grounded, must spawn a hook.
            p.getMainHandItem().use(helper.getLevel(), p, InteractionHand.MAIN_HAND);
            helper.assertTrue(p.fishing != null, "hook cast from the ground");
            // Casting looks for the worm but must not consume it.
            helper.assertTrue(p.getInventory().getItem(3).is(EquipmentContent.WORM.get()), "worm kept");

            // Only the hotbar counts.
            p.getInventory().setItem(3, ItemStack.EMPTY);
            // Slot 20 lies in the main inventory beyond the hotbar, so with slot 3 emptied
            // wormInHotbar must report false.
            p.getInventory().setItem(20, new ItemStack(EquipmentContent.WORM.get()));
            helper.assertFalse(Fishing.wormInHotbar(p), "worm in the main inventory does not count");
            helper.succeed();
        });

        // No casting while swimming or standing in water.
        MiteGameTests.add("equipment_fishing_cast_in_water", 20, helper -> {
            // A swimming player can't cast.
            ServerPlayer swimmer = looker(helper, 1.5, 1.5, mite("copper_fishing_rod"));
            // Grounded but swimming, so only the swimming state can be what blocks the cast.
            swimmer.setOnGround(true);
            swimmer.setSwimming(true);
            helper.assertValueEqual(swimmer.getMainHandItem().use(helper.getLevel(), swimmer, InteractionHand.MAIN_HAND),
                    InteractionResult.FAIL, "swimming cast");

            // Neither can a player standing on the ground in water.
            helper.setBlock(4, 1, 4, Blocks.WATER);
            // Water at y=1 and y=2 fills the space the wader occupies at (4.5, 1, 4.5).
            helper.setBlock(4, 2, 4, Blocks.WATER);
            ServerPlayer wader = looker(helper, 4.5, 4.5, mite("copper_fishing_rod"));
            wader.baseTick(); // The fluid-height measurement is taken during tick movement.
            // Grounded is set after the tick so the cast sees a player that is both on the ground
            // and in liquid, isolating the in-water rule.
            wader.setOnGround(true);
            helper.assertTrue(wader.isInLiquid(), "wader stands in water");
            helper.assertValueEqual(wader.getMainHandItem().use(helper.getLevel(), wader, InteractionHand.MAIN_HAND),
                    InteractionResult.FAIL, "cast from the water");
            // Checks both players at once; neither rejected cast may leave a hook behind.
            helper.assertTrue(swimmer.fishing == null && wader.fishing == null, "no hook");
            helper.succeed();
        });

        // Wait, rate, bite, lure, and depth.
        MiteGameTests.add("equipment_fishing_pace", 20, helper -> {
            // Wait shortens by time of day, worms, moons, and depth.
            helper.assertValueEqual(Fishing.biteRate(6000, false, false, false), 1 / 2400f, "noon");
            // Per the assertion messages, the arguments are time of day, deep water, blue moon
            // night and worm; dusk at 12500 gives 1/800, three times the noon rate of 1/2400.
            helper.assertValueEqual(Fishing.biteRate(12500, false, false, false), 1 / 800f, "dusk");
            // A worm doubles the noon rate, from 1/2400 to 1/1200, which halves the expected wait.
            helper.assertValueEqual(Fishing.biteRate(6000, false, false, true), 1 / 1200f, "worm doubles");
            // At 18000 with a blue moon the rate is 1/1200; this case does not separate night from
            // moon.
            helper.assertValueEqual(Fishing.biteRate(18000, false, true, false), 1 / 1200f, "blue moon night");
            // Deep water is only required to be strictly faster than noon, with no exact value.
            helper.assertTrue(Fishing.biteRate(6000, true, false, false) > 1 / 2400f, "deep water");

            // Seed 42 makes the sampled waits repeatable from run to run.
            var random = RandomSource.create(42);
            // The hook is never added to the level; only its position is set.
            var hook = new FishingHook(EntityTypes.FISHING_BOBBER, helper.getLevel());
            hook.setPos(helper.absoluteVec(new Vec3(3.5, 2, 3.5)));
            // Lure widens the bite window but leaves the fish approach alone.
            helper.assertValueEqual(Fishing.timing(hook, random, 20, 40, 30, 0), 50, "bite window +20 ticks");
            // Both calls must return 50 despite different inputs; the messages tie the first to a
            // bite window widened by 20 ticks and the second to an unchanged fish approach.
            helper.assertValueEqual(Fishing.timing(hook, random, 20, 80, 50, 0), 50, "fish approach unchanged");

            // The mean sampled wait matches the bite rate.
            float rate = Fishing.biteRate(helper.getLevel().getDefaultClockTime(), false,
                    Lunar.isBlueMoonNight(helper.getLevel()), false);
            long sum = 0;
            // 4000 samples drawn from the same hook and random source.
            int n = 4000;
            for (int i = 0; i < n; i++) {
                // The last argument is nonzero here, and every sampled wait must still exceed 100.
                int wait = Fishing.timing(hook, random, 100, 600, 300, 100);
                helper.assertTrue(wait > 100, "lure never brings the wait to zero");
                sum += wait;
            }
            // Allow 10% while still catching a halved rate.
            double mean = (double) sum / n;
            // A relative check: mean times rate must lie within 0.1 of 1; at a rate of 1/2400 the
            // mean must fall between 2160 and 2640 ticks, while a halved or doubled rate would put
            // the product near 2 or 0.5 and fail.
            helper.assertTrue(Math.abs(mean * rate - 1) < 0.1,
                    "mean wait " + mean + " for 1 / " + (1 / rate));

            // Water in the column below the surface counts toward depth.
            for (int y = 1; y <= 3; y++) helper.setBlock(2, y, 2, Blocks.WATER);
            // Measured from the top water block at y=3, all three water blocks in the column
            // count.
            helper.assertValueEqual(Fishing.waterDepth(helper.getLevel(), helper.absolutePos(new BlockPos(2, 3, 2))),
                    3, "water depth");
            helper.succeed();
        });

        // Salmon in the fish table depends on the biome.
        MiteGameTests.add("equipment_fishing_large_fish", 20, helper -> {
            // The fish loot table is fetched from the server's reloadable registries.
            var table = helper.getLevel().getServer().reloadableRegistries()
                    .getLootTable(BuiltInLootTables.FISHING_FISH);
            var hook = new FishingHook(EntityTypes.FISHING_BOBBER, helper.getLevel());
            Vec3 at = helper.absoluteVec(new Vec3(3.5, 2, 3.5));
            hook.setPos(at);
            // Rolls the table up to 200 times and reports whether any roll held salmon, stopping
            // at the first hit.
            BooleanSupplier salmon = () -> {
                // The fishing parameter set gets the origin, the copper rod as tool and the hook
                // as this entity.
                var params = new LootParams.Builder(helper.getLevel())
                        .withParameter(LootContextParams.ORIGIN, at)
                        .withParameter(LootContextParams.TOOL, new ItemStack(mite("copper_fishing_rod")))
                        .withParameter(LootContextParams.THIS_ENTITY, hook)
                        .create(LootContextParamSets.FISHING);
                for (int i = 0; i < 200; i++) {
                    if (table.getRandomItems(params).stream().anyMatch(s -> s.is(Items.SALMON))) return true;
                }
                return false;
            };

            // inBiomes restores the original biome even if an assertion inside throws.
            inBiomes(helper, () -> {
                // In rivers the fish table drops no salmon.
                MiteGameTests.fillBiome(helper, Biomes.RIVER);
                // All 200 rolls must miss in a river, a strict check that the river case yields no
                // salmon.
                helper.assertFalse(salmon.getAsBoolean(), "salmon in a river");
                // In open ocean it does.
                MiteGameTests.fillBiome(helper, Biomes.OCEAN);
                // In ocean, at least one of 200 rolls must contain salmon.
                helper.assertTrue(salmon.getAsBoolean(), "salmon in the open ocean");
            });
            helper.succeed();
        });

        // Nutrition, breaking grass, biome chance, and rain bonus.
        MiteGameTests.add("equipment_worm", 20, helper -> {
            // Nutrition values are read as item data; the raw and cooked worm values differ only
            // in their first field.
            helper.assertValueEqual(BuiltInRegistries.ITEM.wrapAsHolder(EquipmentContent.WORM.get())
                    .getData(MetabolismContent.NUTRITION), new Nutrition(0, 1, 0, false, false), "raw worm");
            helper.assertValueEqual(BuiltInRegistries.ITEM.wrapAsHolder(EquipmentContent.COOKED_WORM.get())
                    .getData(MetabolismContent.NUTRITION), new Nutrition(1, 1, 0, false, false), "cooked worm");

            BlockPos grass = helper.absolutePos(new BlockPos(3, 1, 3));
            // A real grass block sits at the position that the drop handler and wormChance are
            // given.
            helper.setBlock(3, 1, 3, Blocks.GRASS_BLOCK);

            inBiomes(helper, () -> {
                MiteGameTests.fillBiome(helper, Biomes.PLAINS);
                // Dry plains: 0.25 / 8 = 0.03125 per break.
                helper.assertValueEqual(Fishing.wormChance(helper.getLevel(), grass), 0.25f / 8, "plains, dry");
                ServerPlayer p = MetabolismTests.player(helper);
                int byPlayer = 0;
                int byNobody = 0;
                // 500 rolls each way; if each call is one roll at 0.03125, the chance that the
                // player gets no worm is (1 - 0.03125)^500, about 1 in 8 million.
                for (int i = 0; i < 500; i++) {
                    byPlayer += worms(helper, grass, p);
                    byNobody += worms(helper, grass, null);
                }
                helper.assertTrue(byPlayer > 0, "grass broken by a player drops worms");
                // Without a breaker the handler must drop no worm at all, whatever the chance.
                helper.assertValueEqual(byNobody, 0, "grass broken without a player");

                // Freezing biomes give no worms.
                MiteGameTests.fillBiome(helper, Biomes.SNOWY_PLAINS);
                // Snowy plains must give exactly zero.
                helper.assertValueEqual(Fishing.wormChance(helper.getLevel(), grass), 0f, "freezing biome");
            });
            helper.succeed();
        });

        // The same grass in plains, run through addInRain for the rain case.
        MiteGameTests.addInRain("equipment_worm_rain", 20, helper -> {
            helper.setBlock(3, 1, 3, Blocks.GRASS_BLOCK);
            inBiomes(helper, () -> {
                MiteGameTests.fillBiome(helper, Biomes.PLAINS);
                // In rain the chance is 0.25 / 2 = 0.125, four times the dry 0.03125.
                helper.assertValueEqual(Fishing.wormChance(helper.getLevel(), helper.absolutePos(new BlockPos(3, 1, 3))),
                        0.25f / 2, "grass in the rain");
            });
            helper.succeed();
        });

        // Redstone-opened silver door and silver bar connections.
        MiteGameTests.add("equipment_doors_bars", 20, helper -> {
            // A door spans two blocks.
            var silver = EquipmentContent.DOORS.get(Material.SILVER).get();
            // Both halves are set explicitly, since setting one door half as a block state does
            // not create the other.
            helper.setBlock(3, 1, 3, silver.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
            helper.setBlock(3, 2, 3, silver.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
            helper.setBlock(4, 1, 3, Blocks.REDSTONE_BLOCK); // power it from the side

            // Silver bars connect to a neighbouring solid block.
            helper.setBlock(1, 1, 1, EquipmentContent.BARS.get(Material.SILVER).get());
            helper.setBlock(2, 1, 1, Blocks.STONE); // connect east

            // Power and neighbour updates take effect over ticks, so these checks retry until they
            // pass or the test times out.
            helper.succeedWhen(() -> {
                helper.assertTrue(helper.getBlockState(new BlockPos(3, 1, 3)).getValue(DoorBlock.OPEN),
                        "powered silver door is open");
                // Silver bars are read through the vanilla bars' EAST property, so they must carry
                // that block's state properties.
                helper.assertTrue(helper.getBlockState(new BlockPos(1, 1, 1)).getValue(IronBarsBlock.EAST),
                        "silver bars connect east");
            });
        });
    }
}
