/*
 * Exercises metal buckets and fishing on the real server. Right-click and entity-interact events
 * are posted on the NeoForge bus, the Buckets and Fishing helpers are called directly, and named
 * game tests run through Host.gameTest. The water and lava tags are filled once before all tests.
 * looker puts each player on a fresh stone floor looking straight down, and click reports whether
 * the mod handled the use or left it to vanilla. Fishing timing is checked against waitTicks with
 * the same seeded RandomSource, so both sides make the same draw.
 */
package dev.mite.equipment;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.Pack;
import dev.mite.player.ProgressionService;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J24: metal buckets (fill, paid and free pours, milking, cooling, lava breaks) and fishing (cast rules, bite timing, worms). */
class EquipmentTest {
    @BeforeAll
    static void pack() {
        // Adds the source and flowing form of each fluid to its tag, so checks by tag match both
        // still and flowing water and lava.
        Pack.tag(FluidTags.WATER, Fluids.WATER, Fluids.FLOWING_WATER);
        Pack.tag(FluidTags.LAVA, Fluids.LAVA, Fluids.FLOWING_LAVA);
    }

    /**
     * The copper set supplies the empty, water, lava, milk and stone buckets used across these
     * tests.
     */
    static final EquipmentContent.BucketSet COPPER = EquipmentContent.BUCKETS.get(Material.COPPER);

    /** A survival player over a stone floor, looking straight down, holding the item. */
    static ServerPlayer looker(GameTestHelper h, int x, int z, Item item) {
        // The 3x3 stone floor at y 0, centred on (x, z), gives the downward look a surface. The
        // player stands at y 1 above its centre block with pitch 90, straight down.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) h.setBlock(new BlockPos(x + dx, 0, z + dz), Blocks.STONE);
        ServerPlayer p = Pack.player(h);
        p.snapTo(h.absoluteVec(new Vec3(x + 0.5, 1, z + 0.5)), 0, 90);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return p;
    }

    static InteractionResult click(ServerPlayer p) {
        // A cancelled event means the mod handled the use, and its result is returned. Null means
        // the mod left the click to vanilla's item handling.
        var e = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
        return e.isCanceled() ? e.getCancellationResult() : null;
    }

    FluidState fluid(GameTestHelper h, int x, int y, int z) { return h.getLevel().getFluidState(h.absolutePos(new BlockPos(x, y, z))); }

    @Test
    void fillAndPours() {
        for (String t : List.of("equipment_metal_buckets", "equipment_paid_fluid_source", "config_fluid_source_xp_cost",
                "equipment_dispenser_pour", "equipment_free_pour_no_source")) Host.gameTest(t);
        GameTestHelper h = Host.area();
        // A fish bucket pours as a water bucket and lets its fish out.
        ServerPlayer fisher = looker(h, 3, 11, Items.COD_BUCKET);
        // The cod bucket empties to a plain bucket, water lands above the floor at (3,1,11), and
        // exactly one cod is spawned.
        assertEquals(InteractionResult.SUCCESS, click(fisher));
        assertTrue(fisher.getMainHandItem().is(Items.BUCKET));
        assertFalse(fluid(h, 3, 1, 11).isEmpty());
        assertEquals(1, h.getEntities(EntityTypes.COD).size());
        h.setBlock(new BlockPos(3, 1, 3), Blocks.WATER);
        // A water source sits at (3,1,3), under the player. The empty copper bucket takes it and
        // becomes a copper water bucket.
        ServerPlayer p = looker(h, 3, 3, COPPER.empty().get());
        assertEquals(InteractionResult.SUCCESS, click(p));
        assertTrue(p.getMainHandItem().is(COPPER.water().get()));
        assertTrue(fluid(h, 3, 1, 3).isEmpty(), "source taken");
        // Free pour (no sneak): flowing water, the copper bucket back.
        assertEquals(InteractionResult.SUCCESS, click(p));
        assertTrue(p.getMainHandItem().is(COPPER.empty().get()));
        assertFalse(fluid(h, 3, 1, 3).isEmpty());
        assertFalse(fluid(h, 3, 1, 3).isSource());
        // Flowing water cannot be filled from: the click is left to vanilla.
        assertNull(click(p));
        // Paid pour: sneak with enough XP gives a source and takes the cost.
        int cost = MiteConfig.FLUID_SOURCE_XP_COST.get();
        assertTrue(cost > 0);
        ServerPlayer payer = looker(h, 7, 7, Items.WATER_BUCKET);
        // With XP of cost + 5, the sneaking pour leaves exactly 5, so the charge equals the
        // configured cost.
        ProgressionService.setXp(payer, cost + 5);
        payer.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, click(payer));
        assertTrue(fluid(h, 7, 1, 7).isSource());
        assertEquals(5, ProgressionService.xp(payer));
        assertTrue(payer.getMainHandItem().is(Items.BUCKET));
        // Sneaking without the XP: it flows, nothing taken.
        ServerPlayer poor = looker(h, 11, 3, Items.WATER_BUCKET);
        ProgressionService.setXp(poor, cost - 1);
        poor.setShiftKeyDown(true);
        // The pour itself still succeeds; only the source block is withheld.
        assertEquals(InteractionResult.SUCCESS, click(poor));
        assertFalse(fluid(h, 11, 1, 3).isSource());
        assertEquals(cost - 1, ProgressionService.xp(poor));
        // With the cost at 0 every pour is a free source.
        ServerPlayer free = looker(h, 11, 11, COPPER.water().get());
        // withConfig sets the cost to 0 only while the click runs. This player is not sneaking,
        // yet the pour leaves a source.
        MiteGameTests.withConfig(MiteConfig.FLUID_SOURCE_XP_COST, 0, () -> click(free));
        assertTrue(fluid(h, 11, 1, 11).isSource());
        // Beside a fence post the floor is hit: flowing water refuses the fence, a free source waterlogs it.
        h.setBlock(new BlockPos(15, 1, 3), Blocks.OAK_FENCE);
        ServerPlayer fencer = looker(h, 15, 3, Items.WATER_BUCKET);
        // At x 15.1 the downward ray passes beside the thin fence post in the same block column
        // and hits the floor. The pour therefore targets the fence's own space.
        fencer.snapTo(h.absoluteVec(new Vec3(15.1, 1, 3.5)), 0, 90);
        // FAIL rather than null: the mod handles this click and refuses it.
        assertEquals(InteractionResult.FAIL, click(fencer));
        assertTrue(fluid(h, 15, 1, 3).isEmpty(), "no flowing water in a fence");
        MiteGameTests.withConfig(MiteConfig.FLUID_SOURCE_XP_COST, 0, () -> click(fencer));
        assertTrue(fluid(h, 15, 1, 3).isSource() && h.getBlockState(new BlockPos(15, 1, 3)).is(Blocks.OAK_FENCE), "waterlogged fence");
    }

    /** Metal doors open on a signal at either half and close on its loss; bars join a solid side and let go of it. */
    @Test
    void doorsAndBars() {
        Host.gameTest("equipment_doors_bars");
        GameTestHelper h = Host.area();
        var door = EquipmentContent.DOORS.get(Material.GOLD).get().defaultBlockState();
        // Both halves are placed by hand. The redstone block at (4,2,3) touches only the upper
        // half, so the lower half opening too shows the signal acts on the whole door.
        h.setBlock(3, 1, 3, door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        h.setBlock(3, 2, 3, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        h.setBlock(4, 2, 3, Blocks.REDSTONE_BLOCK);
        assertTrue(h.getBlockState(new BlockPos(3, 1, 3)).getValue(DoorBlock.OPEN) && h.getBlockState(new BlockPos(3, 2, 3)).getValue(DoorBlock.OPEN));
        h.setBlock(4, 2, 3, Blocks.AIR);
        assertFalse(h.getBlockState(new BlockPos(3, 1, 3)).getValue(DoorBlock.OPEN) || h.getBlockState(new BlockPos(3, 2, 3)).getValue(DoorBlock.OPEN));
        h.setBlock(1, 1, 1, EquipmentContent.BARS.get(Material.SILVER).get());
        h.setBlock(1, 1, 2, Blocks.STONE);
        // The stone at (1,1,2) lies at greater z, the south side, so SOUTH turns true once it is
        // placed and false once it is removed.
        assertTrue(h.getBlockState(new BlockPos(1, 1, 1)).getValue(IronBarsBlock.SOUTH));
        h.setBlock(1, 1, 2, Blocks.AIR);
        assertFalse(h.getBlockState(new BlockPos(1, 1, 1)).getValue(IronBarsBlock.SOUTH));
    }

    @Test
    void lavaBreakChanceAndLavaFill() {
        // Copper breaks in lava twice as often as iron, and adamantium's chance is 0. Its empty
        // bucket then fills from the lava source at (3,1,3).
        assertEquals(1f / 16, Buckets.lavaBreakChance(Material.COPPER));
        assertEquals(1f / 32, Buckets.lavaBreakChance(Material.IRON));
        assertEquals(0f, Buckets.lavaBreakChance(Material.ADAMANTIUM));
        GameTestHelper h = Host.area();
        h.setBlock(new BlockPos(3, 1, 3), Blocks.LAVA);
        var adamantium = EquipmentContent.BUCKETS.get(Material.ADAMANTIUM);
        ServerPlayer p = looker(h, 3, 3, adamantium.empty().get());
        assertEquals(InteractionResult.SUCCESS, click(p));
        assertTrue(p.getMainHandItem().is(adamantium.lava().get()));
    }

    @Test
    void milkingAndLavaCooling() {
        GameTestHelper h = Host.area();
        ServerPlayer p = looker(h, 3, 3, COPPER.empty().get());
        var cow = h.spawn(EntityTypes.COW, new BlockPos(1, 1, 1));
        // With the copper empty bucket in hand, the mod handles the cow interaction: the event is
        // cancelled and the hand now holds copper milk.
        var e = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, cow));
        assertTrue(e.isCanceled());
        assertTrue(p.getMainHandItem().is(COPPER.milk().get()));
        // Iron's empty bucket is vanilla's own; a calf gives nothing.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, cow)).isCanceled());
        // Age -24000 makes the cow a calf, and the mod then leaves the copper bucket's click
        // uncancelled.
        cow.setAge(-24000);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(COPPER.empty().get()));
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, cow)).isCanceled());

        // Lava buckets cool to stone buckets under water, anywhere in the inventory; not out of it.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(COPPER.lava().get()));
        // Slot 9 is the first slot past the hotbar. Vanilla's lava bucket there shows that cooling
        // reaches the whole inventory.
        p.getInventory().setItem(9, new ItemStack(Items.LAVA_BUCKET));
        // The player's eye is not yet in water, so nothing cools.
        Buckets.onSubmerged(p);
        assertTrue(p.getMainHandItem().is(COPPER.lava().get()));
        BlockPos eye = BlockPos.containing(p.getEyePosition());
        // Filling the block at the eye with water makes the second call convert both buckets. The
        // copper lava bucket becomes copper stone, and vanilla's lava bucket becomes the iron
        // set's stone bucket.
        h.getLevel().setBlockAndUpdate(eye, Blocks.WATER.defaultBlockState());
        Buckets.onSubmerged(p);
        assertTrue(p.getMainHandItem().is(COPPER.stone().get()));
        assertTrue(p.getInventory().getItem(9).is(EquipmentContent.BUCKETS.get(Material.IRON).stone().get()));
    }

    @Test
    void castRulesAndBiteTiming() {
        Host.gameTest("equipment_fishing_pace");
        Host.gameTest("equipment_fishing_cast");
        Host.gameTest("equipment_shears");
        GameTestHelper h = Host.area();
        ServerPlayer p = looker(h, 3, 3, Items.STICK);
        p.setOnGround(true);
        // Casting needs ground under the player. Off the ground, both canCast and the rod's use
        // refuse, the use with FAIL.
        assertTrue(Fishing.canCast(p));
        p.setOnGround(false);
        assertFalse(Fishing.canCast(p), "mid-air");
        Fishing.RodItem rodItem = EquipmentContent.RODS.getFirst().item().get();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(rodItem));
        assertEquals(InteractionResult.FAIL, rodItem.use(h.getLevel(), p, InteractionHand.MAIN_HAND));
        p.setOnGround(true);
        // Water in the player's own block also forbids casting, even on the ground.
        h.getLevel().setBlockAndUpdate(p.blockPosition(), Blocks.WATER.defaultBlockState());
        assertFalse(Fishing.canCast(p), "standing in water");

        FishingHook hook = new FishingHook(p, h.getLevel(), 0, 0);
        hook.setPos(h.absoluteVec(new Vec3(8.5, 1, 8.5)));
        // With a last argument of 0 and seed 1, the result is the fifth argument, 25, plus
        // BITE_EXTRA_TICKS.
        assertEquals(25 + Fishing.BITE_EXTRA_TICKS, Fishing.timing(hook, RandomSource.create(1), 20, 40, 25, 0));
        // The lure wait: a memoryless draw at the rate for this hour, doubled by a worm in the hotbar.
        long time = h.getLevel().getDefaultClockTime();
        boolean blue = dev.mite.lunar.Lunar.isBlueMoonNight(h.getLevel());
        float rate = Fishing.biteRate(time, false, blue, false);
        // Both sides use seed 7, so timing with a last argument of 0 must equal waitTicks at this
        // hour's plain rate.
        assertEquals(Fishing.waitTicks(rate, RandomSource.create(7)), Fishing.timing(hook, RandomSource.create(7), 100, 600, 300, 0));
        p.getInventory().setItem(2, new ItemStack(EquipmentContent.WORM.get()));
        assertEquals(100_001, Fishing.timing(hook, RandomSource.create(7), 100, 600, 300, 100_000), "never shorter than lure + 1");
        // Deep water under the bobber and the worm raise the rate.
        BlockPos bob = h.absolutePos(new BlockPos(12, 6, 12));
        // DEEP_WATER water blocks are stacked downward from the bobber's position, so waterDepth
        // measures exactly DEEP_WATER there.
        for (int d = 0; d < Fishing.DEEP_WATER; d++) h.getLevel().setBlockAndUpdate(bob.below(d), Blocks.WATER.defaultBlockState());
        assertEquals(Fishing.DEEP_WATER, Fishing.waterDepth(h.getLevel(), bob));
        hook.setPos(Vec3.atCenterOf(bob));
        // Both flags are now true: the bobber sits over deep water, and the worm is still in slot
        // 2.
        assertEquals(Fishing.waitTicks(Fishing.biteRate(time, true, blue, true), RandomSource.create(7)), Fishing.timing(hook, RandomSource.create(7), 100, 600, 300, 0));
    }

    @Test
    void wormsFromGrass() {
        GameTestHelper h = Host.area();
        ServerPlayer p = Pack.player(h);
        BlockPos pos = h.absolutePos(new BlockPos(2, 1, 2));
        h.getLevel().setBlockAndUpdate(pos, Blocks.GRASS_BLOCK.defaultBlockState());
        float chance = Fishing.wormChance(h.getLevel(), pos);
        // The expected chance depends on whether it rains at the block above the grass, so either
        // constant is accepted.
        assertEquals(h.getLevel().isRainingAt(pos.above()) ? Fishing.WORM_CHANCE_RAIN : Fishing.WORM_CHANCE, chance);
        int worms = 0, dirt = 0, noPlayer = 0;
        for (int i = 0; i < 1000; i++) {
            worms += worms(h, pos, Blocks.GRASS_BLOCK, p);
            dirt += worms(h, pos, Blocks.DIRT, p);
            noPlayer += worms(h, pos, Blocks.GRASS_BLOCK, null);
        }
        // At 1 in 32, about 31 worms are expected from 1000 breaks; the bounds of 5 and 150 leave
        // room for random spread.
        assertTrue(worms > 5 && worms < 150, "about 1 in 32: " + worms);
        // Dirt never yields worms, and neither does grass broken by the level with no player.
        assertEquals(0, dirt);
        assertEquals(0, noPlayer);
    }

    /** Breaks the block (by the player, else by the level) and counts the worms it dropped. */
    static int worms(GameTestHelper h, BlockPos pos, net.minecraft.world.level.block.Block block, ServerPlayer breaker) {
        // The block is set fresh on each call, since the previous break left air there.
        h.getLevel().setBlockAndUpdate(pos, block.defaultBlockState());
        if (breaker != null) breaker.gameMode.destroyBlock(pos); else h.getLevel().destroyBlock(pos, true);
        // Drops are gathered within one block of the broken position and all discarded, so each
        // call counts only its own. The count is of worm item entities, not stack sizes.
        List<ItemEntity> drops = h.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        drops.forEach(ItemEntity::discard);
        return (int) drops.stream().filter(d -> d.getItem().is(EquipmentContent.WORM.get())).count();
    }
}
