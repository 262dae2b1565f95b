package dev.mite.equipment;

import com.google.common.base.Suppliers;

import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.player.ProgressionService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * Behaviour of the per-metal buckets: filling, pouring (a source block costs XP
 * unless free, otherwise the fluid flows), milking, dispensing flowing fluid,
 * lava buckets that may break when filled, and lava buckets cooling to stone
 * under water.
 */
public final class Buckets {

    private Buckets() {}

    /**
     * Built lazily on first lookup because the suppliers resolve registered items, which do not
     * exist until registration has run. Iron's entries map the vanilla buckets, so they resolve to
     * iron's set.
     */
    private static final Supplier<Map<Item, EquipmentContent.BucketSet>> BY_ITEM =
            Suppliers.memoize(() -> {
                Map<Item, EquipmentContent.BucketSet> map = new HashMap<>();
                EquipmentContent.BUCKETS.values().forEach(s ->
                        Stream.of(s.empty(), s.water(), s.lava(), s.milk(), s.stone())
                                .forEach(i -> map.put(i.get(), s)));
                return map;
            });

    /**
     * Null for any item outside the bucket families, including every vanilla item other than
     * iron's buckets.
     */
    public static EquipmentContent.@Nullable BucketSet of(ItemStack stack) {
        return BY_ITEM.get().get(stack.getItem());
    }

    /** Chance that filling a bucket from lava breaks it; Adamantium never breaks. */
    public static float lavaBreakChance(Material metal) {
        // Rarer with higher durability: a durability of 2 gives 1/(4*2) = 0.125, so one fill in
        // eight breaks the bucket. A durability of 0 would divide by zero and give an infinite
        // chance, which always breaks.
        return metal == Material.ADAMANTIUM ? 0f : 1f / (4f * metal.durability);
    }

    static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        // Only the server decides; on the client the event is left alone.
        if (e.getLevel().isClientSide()) return;
        InteractionResult result = use(e.getEntity(), e.getHand());
        // A null result leaves the click to vanilla; any result replaces vanilla's handling.
        if (result != null) {
            e.setCanceled(true);
            e.setCancellationResult(result);
        }
    }

    /**
     * Handles one right-click with a bucket-family item: fill an empty bucket,
     * or pour the held water or lava. Returns {@code null} when the click is
     * left to vanilla: the held item is none of these, or an empty bucket
     * found nothing to fill.
     */
    public static @Nullable InteractionResult use(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        EquipmentContent.BucketSet set = of(stack);
        Item item = stack.getItem();
        // An empty bucket only fills; it never reaches the pour branch.
        if (set != null && item == set.empty().get()) return fill(player, hand, stack, set);
        // Vanilla water and lava buckets belong to iron's set, but any other water or lava
        // BucketItem from outside the families has no set and empties to the vanilla bucket.
        return pours(item)
                ? pour(player, hand, stack,
                        set == null ? Items.BUCKET : set.empty().get(), (BucketItem) item)
                : null;
    }

    /** Whether the item is a bucket holding water or lava. */
    private static boolean pours(Item item) {
        return item instanceof BucketItem b
                && (b.getContent().isSame(Fluids.WATER) || b.getContent().isSame(Fluids.LAVA));
    }

    private static BlockHitResult pick(Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.getEyePosition();
        // Reach follows the player's block interaction range, so it changes with that attribute.
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return player.level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    private static @Nullable InteractionResult fill(Player player, InteractionHand hand,
            ItemStack stack, EquipmentContent.BucketSet set) {
        Level level = player.level();
        // SOURCE_ONLY lets the ray stop at a source block, so flowing fluid is looked through
        // rather than filled from.
        BlockHitResult hit = pick(player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        FluidState fluid = level.getFluidState(pos);
        boolean lava = fluid.is(FluidTags.LAVA);
        // The pickup call is last because it removes the fluid from the world; every check before
        // it must pass first so a refused fill leaves the block untouched.
        if (!fluid.isSource() || !(lava || fluid.is(FluidTags.WATER))
                || !(state.getBlock() instanceof BucketPickup pickup)
                || !level.mayInteract(player, pos) || !player.mayUseItemAt(pos, hit.getDirection(), stack)
                || pickup.pickupBlock(player, level, pos, state).isEmpty()) {
            return null;
        }
        pickup.getPickupSound(state).ifPresent(s -> player.playSound(s, 1f, 1f));
        level.gameEvent(player, GameEvent.FLUID_PICKUP, pos);
        player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        // The break roll comes after the lava was already picked up, so a broken bucket still
        // removes the source.
        if (lava && level.getRandom().nextFloat() < lavaBreakChance(set.metal())) {
            // The bucket breaks; the lava is gone with it.
            level.playSound(null, player.blockPosition(), SoundEvents.ITEM_BREAK.value(), SoundSource.PLAYERS, 1f, 1f);
            // Only one bucket of the stack is used up, and consume leaves the stack alone for
            // players with infinite materials.
            stack.consume(1, player);
            return InteractionResult.SUCCESS;
        }
        ItemStack filled = new ItemStack((lava ? set.lava() : set.water()).get());
        // createFilledResult takes one from the held stack of empties, up to 16, and hands the
        // filled bucket back separately.
        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, filled));
        return InteractionResult.SUCCESS;
    }

    /**
     * Pours the held fluid at the targeted face. A source block is placed only
     * when it is free (no configured cost, or infinite materials) or when the
     * player sneaks and pays the configured XP; otherwise the fluid flows.
     */
    private static InteractionResult pour(Player player, InteractionHand hand, ItemStack stack,
            Item empty, BucketItem bucket) {
        Level level = player.level();
        // NONE makes the ray pass through fluid so the pour lands against the solid block behind
        // it.
        BlockHitResult hit = pick(player, ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        BlockPos relative = pos.relative(hit.getDirection());
        // The clicked block is checked for interaction, but item use is checked at the
        // neighbouring cell where fluid normally goes.
        if (!level.mayInteract(player, pos) || !player.mayUseItemAt(relative, hit.getDirection(), stack)) {
            return InteractionResult.FAIL;
        }
        int cost = MiteConfig.FLUID_SOURCE_XP_COST.get();
        boolean free = cost == 0 || player.hasInfiniteMaterials();
        // Without a sneak or enough XP a paid source is refused and the fluid flows instead, so
        // the pour never fails only for lack of XP.
        boolean source = free || player.isShiftKeyDown() && ProgressionService.xp(player) >= cost;
        BlockState clicked = level.getBlockState(pos);
        // Only a source can be taken into a fluid-holding block.
        BlockPos at = source && clicked.getBlock() instanceof LiquidBlockContainer c
                && c.canPlaceLiquid(player, level, pos, clicked, bucket.getContent()) ? pos : relative;
        // Flowing pours always go to the neighbouring cell, since a fluid container would swallow
        // them as a source.
        boolean poured = source ? bucket.emptyContents(player, level, at, hit, stack)
                : pourFlowing(player, level, at, bucket, stack);
        if (!poured) return InteractionResult.FAIL;
        bucket.checkExtraContent(player, level, stack, at);
        // XP is taken only after a successful pour, so a failed placement costs nothing.
        if (source && !free) ProgressionService.setXp(player, ProgressionService.xp(player) - cost);
        player.awardStat(Stats.ITEM_USED.get(bucket));
        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(empty)));
        return InteractionResult.SUCCESS;
    }

    /**
     * Places flowing, not source, fluid (an existing source of the same fluid
     * stays). Refuses blocks that would take the fluid into themselves.
     */
    private static boolean pourFlowing(@Nullable LivingEntity user, Level level, BlockPos at,
            BucketItem bucket, ItemStack stack) {
        BlockState state = level.getBlockState(at);
        // Such a block would absorb the fluid as a full source, so a flowing pour refuses it
        // instead.
        if (state.getBlock() instanceof LiquidBlockContainer c
                && c.canPlaceLiquid(user, level, at, state, bucket.getContent())) return false;
        // Read before emptying, because afterwards the cell always holds a source and a
        // pre-existing one could no longer be told apart.
        boolean keptSource = level.getFluidState(at).isSourceOfType(bucket.getContent());
        if (!bucket.emptyContents(user, level, at, null, stack)) return false;
        if (!keptSource && level.getBlockState(at).getBlock() instanceof LiquidBlock
                && level.getFluidState(at).isSource()
                && bucket.getContent() instanceof FlowingFluid f) {
            // Level 7 with falling false is the highest non-source flowing state, so the fluid
            // spreads a short way and then drains. Flag 3 updates neighbours and sends the change
            // to clients.
            level.setBlock(at, f.getFlowing(7, false).createLegacyBlock(), 3);
        }
        return true;
    }

    /**
     * Dispensers pour flowing fluid; when that fails the bucket is dropped as
     * an item instead.
     */
    private static final DispenseItemBehavior DISPENSE_FLOWING = new DefaultDispenseItemBehavior() {
        // Fallback that ejects the bucket as an item when it cannot pour.
        private final DefaultDispenseItemBehavior drop = new DefaultDispenseItemBehavior();

        @Override
        public ItemStack execute(BlockSource source, ItemStack dispensed) {
            BlockPos target = source.pos().relative(source.state().getValue(DispenserBlock.FACING));
            // Safe cast only because this behaviour is registered just for items passing pours.
            BucketItem bucket = (BucketItem) dispensed.getItem();
            if (!pourFlowing(null, source.level(), target, bucket, dispensed)) {
                return drop.dispense(source, dispensed);
            }
            bucket.checkExtraContent(null, source.level(), dispensed, target);
            EquipmentContent.BucketSet set = of(dispensed);
            // The emptied bucket goes back into the dispenser or is ejected, matching the pouring
            // bucket's metal.
            return consumeWithRemainder(source, dispensed,
                    new ItemStack(set == null ? Items.BUCKET : set.empty().get()));
        }
    };

    /** Dispensers place flowing fluid, where vanilla buckets place source blocks. */
    static void registerDispensers() {
        // Runs in common setup, after all items are registered, so modded and vanilla water and
        // lava buckets are all included.
        BuiltInRegistries.ITEM.stream()
                .filter(Buckets::pours)
                .forEach(item -> DispenserBlock.registerBehavior(item, DISPENSE_FLOWING));
    }

    /** Cools the player's lava buckets to stone while they are under water. */
    public static void onSubmerged(Player player) {
        // Checked every player tick; the server alone changes the inventory.
        if (!player.level().isClientSide() && player.isUnderWater()) coolLava(player);
    }

    public static void coolLava(Player player) {
        Inventory inventory = player.getInventory();
        boolean cooled = false;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            EquipmentContent.BucketSet set = of(inventory.getItem(i));
            // Only lava buckets of a known family cool; other lava buckets are left alone.
            if (set != null && inventory.getItem(i).is(set.lava().get())) {
                // The whole slot is replaced with a single stone bucket, since lava buckets stack
                // to one.
                inventory.setItem(i, new ItemStack(set.stone().get()));
                cooled = true;
            }
        }
        // One sound per call however many slots cooled.
        if (cooled) player.level().playSound(null, player.blockPosition(),
                SoundEvents.LAVA_EXTINGUISH, SoundSource.PLAYERS, 1f, 1f);
    }

    /** Milks adult cows with a non-iron empty bucket; iron buckets are vanilla's own. */
    static void onEntityInteract(PlayerInteractEvent.EntityInteract e) {
        ItemStack stack = e.getItemStack();
        EquipmentContent.BucketSet set = of(stack);
        // Iron's empty bucket is vanilla's, which already milks; handling it here as well would
        // fill twice.
        if (!e.getLevel().isClientSide() && set != null && set.metal() != Material.IRON
                && stack.getItem() == set.empty().get()
                && e.getTarget() instanceof AbstractCow cow && !cow.isBaby()) {
            Player player = e.getEntity();
            player.playSound(SoundEvents.COW_MILK, 1f, 1f);
            player.setItemInHand(e.getHand(),
                    ItemUtils.createFilledResult(stack, player, new ItemStack(set.milk().get())));
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }
}
