package dev.mite.farming.livestock;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.MiteMod;
import dev.mite.attach.Migrations;
import dev.mite.config.MiteConfig;
import dev.mite.farming.FarmingContent;
import dev.mite.metabolism.MetabolismContent;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FleeSunGoal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * Animal welfare for animals tagged {@link #LIVESTOCK}: food, water, sunlight and sickness needs,
 * grazing, trampling, manure and feather output, spread panic, fleeing, sheltering from rain and
 * seeking water and feed.
 *
 * <p>Sick animals drop no meat, and neither does any animal killed by a fall. Needs can be switched
 * off through {@link MiteConfig#LIVESTOCK_NEEDS}.
 *
 * <p>Needs are evaluated every {@code EVAL_INTERVAL} ticks rather than per tick, with the time elapsed
 * since the last evaluation applied in one step.
 */
public final class LivestockService {

    /** Entity types that take part in livestock needs and behaviour. */
    public static final TagKey<EntityType<?>> LIVESTOCK = TagKey.create(Registries.ENTITY_TYPE, MiteMod.id("livestock"));

    /** Attachment types registered by this service. */
    static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "hardscrabble");

    /**
     * Missing fields load as a fresh animal: full needs, no sickness and no evaluation yet.
     */
    private static final MapCodec<Livestock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.optionalFieldOf("food", 1F).forGetter(s -> s.food),
            Codec.FLOAT.optionalFieldOf("water", 1F).forGetter(s -> s.water),
            Codec.FLOAT.optionalFieldOf("sunlight", 1F).forGetter(s -> s.sunlight),
            Codec.INT.optionalFieldOf("sickness", 0).forGetter(s -> s.sickness),
            Codec.LONG.optionalFieldOf("last_eval", Long.MIN_VALUE).forGetter(s -> s.lastEvalTick)
    ).apply(i, (food, water, sunlight, sickness, last) -> {
        // Set the fields on a new state because the codec builds from loose values, not a
        // constructor.
        Livestock state = new Livestock();
        state.food = food;
        state.water = water;
        state.sunlight = sunlight;
        state.sickness = sickness;
        state.lastEvalTick = last;
        return state;
    }));

    /** Per-animal livestock state, saved through a versioned codec. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Livestock>> STATE =
            ATTACHMENTS.register("livestock", () ->
                    AttachmentType.builder(Livestock::new).serialize(Migrations.versioned("livestock", CODEC)).build());

    private LivestockService() {}

    public static Livestock state(Animal animal) {
        return animal.getData(STATE);
    }

    /** Datagen: adds cows, pigs, sheep and chickens to {@link #LIVESTOCK}. */
    public static void entityTypeTags(java.util.function.Function<TagKey<EntityType<?>>, TagAppender<EntityType<?>>> tag) {
        tag.apply(LIVESTOCK).add(key(EntityTypes.COW), key(EntityTypes.PIG), key(EntityTypes.SHEEP), key(EntityTypes.CHICKEN));
    }

    private static ResourceKey<EntityType<?>> key(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getResourceKey(type).orElseThrow();
    }

    /** How often, in ticks, each livestock animal is evaluated. */
    static final int EVAL_INTERVAL = 20;

    /** More than {@code CROWD_LIMIT} other livestock within this many blocks make an animal crowded. */
    static final double CROWD_RADIUS = 2D;
    static final int CROWD_LIMIT = 6;

    // --- productivity ---------------------------------------------------

    /** Average ticks between manure drops, and between feather drops for chickens. */
    static final int MANURE_INTERVAL = 24_000;
    static final int CHICKEN_MANURE_INTERVAL = 48_000;
    static final int FEATHER_INTERVAL = 48_000;

    // --- feeding ---------------------------------------------------------

    /** A grazing animal bites the ground with probability {@code eaten / BITE}. */
    static final float BITE = 0.5F;
    /** A cow destroys the plant it eats from one time in this many. */
    static final int COW_PLANT_KEEP = 10;

    /** 1-in-N odds per evaluation that a moving animal flattens the plant it stands in. */
    static final int TRAMPLE_ODDS = 80;
    /** Cows trample more often. */
    static final int COW_TRAMPLE_ODDS = 20;

    /** Squared horizontal speed under which an animal counts as standing still rather than moving. */
    static final double MOVING = 1e-4D;

    // --- panic spreading -------------------------------------------------

    /** Hurt livestock spread panic to other livestock within this many blocks. */
    static final double PANIC_RADIUS = 8D;

    /** How long a spread panic lasts, in ticks. */
    static final int PANIC_TICKS = 100;
    /**
     * Weak keys let unloaded or removed animals drop out of the map without an explicit cleanup.
     * Entries are never removed otherwise; an expired tick simply reads as not panicking.
     */
    private static final Map<Animal, Long> PANIC = new WeakHashMap<>();

    /** +25% movement speed for livestock. */
    static final AttributeModifier SPEED = new AttributeModifier(
            MiteMod.id("livestock_speed"), 0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

    /**
     * Whether the animal can graze where it stands: on a grass block, or, for cows, in a feed plant.
     */
    static boolean grazes(Animal a, LevelReader level, BlockPos feet) {
        return level.getBlockState(feet.below()).is(Blocks.GRASS_BLOCK)
                || (a instanceof Cow && cowFeed(level.getBlockState(feet)));
    }

    static boolean cowFeed(BlockState state) {
        return state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN)
                || state.is(Blocks.LARGE_FERN) || state.is(Blocks.DANDELION);
    }

    /**
     * Eats from the feed plant a cow stands in, or turns the grass block below the animal to dirt.
     */
    static void bite(Animal a, ServerLevel level, BlockPos feet) {
        // Both grazing effects change blocks, so neither happens where mob griefing is off for
        // this animal.
        if (!EventHooks.canEntityGrief(level, a)) return;
        if (a instanceof Cow && cowFeed(level.getBlockState(feet))) {
            // A cow eats from the plant without removing it nine times in ten.
            if (a.getRandom().nextInt(COW_PLANT_KEEP) == 0) {
                level.destroyBlock(feet, false, a);
            }
        } else if (level.getBlockState(feet.below()).is(Blocks.GRASS_BLOCK)) {
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, feet.below(), Block.getId(Blocks.GRASS_BLOCK.defaultBlockState()));
            // Flag 2 sends the change to clients without a neighbour block update.
            level.setBlock(feet.below(), Blocks.DIRT.defaultBlockState(), 2);
        }
    }

    static boolean trample(Animal a, ServerLevel level, BlockPos feet) {
        // Chickens never trample, and neither does any animal whose squared horizontal speed is
        // below MOVING.
        if (a instanceof Chicken || a.getDeltaMovement().horizontalDistanceSqr() < MOVING) return false;
        // The roll is made before the grief check, so the odds hold per evaluation whatever the
        // grief setting.
        return level.getBlockState(feet).getBlock() instanceof net.minecraft.world.level.block.VegetationBlock
                && a.getRandom().nextInt(a instanceof Cow ? COW_TRAMPLE_ODDS : TRAMPLE_ODDS) == 0
                && EventHooks.canEntityGrief(level, a)
                && level.destroyBlock(feet, false, a);
    }

    /**
     * Livestock hurt by anything in {@link DamageTypeTags#PANIC_CAUSES} spook the livestock around them.
     */
    static void spreadPanic(LivingDamageEvent.Post e) {
        if (!(e.getEntity() instanceof Animal a) || a.level().isClientSide()
                || !a.is(LIVESTOCK) || !e.getSource().is(DamageTypeTags.PANIC_CAUSES)) return;
        // Every animal in range gets the same end tick, so a second hit restarts the panic for the
        // whole group rather than extending each animal.
        long until = a.level().getGameTime() + PANIC_TICKS;
        for (Animal o : a.level().getEntitiesOfClass(Animal.class,
                a.getBoundingBox().inflate(PANIC_RADIUS), o -> o != a && o.is(LIVESTOCK))) {
            // The hurt animal itself is left out; its own panic comes from vanilla behaviour.
            PANIC.put(o, until);
        }
    }

    /** Whether a panic spread to this animal is still active. */
    public static boolean panicking(Animal a) {
        Long until = PANIC.get(a);
        // Strictly greater, so the panic ends on the tick equal to the stored end tick.
        return until != null && until > a.level().getGameTime();
    }

    /** Panics while a spread panic is active. */
    static final class SpreadPanicGoal extends PanicGoal {
        SpreadPanicGoal(Animal animal) {
            super(animal, 2D);
        }

        @Override
        protected boolean shouldPanic() {
            return panicking((Animal) mob);
        }
    }

    /** Moves to a nearby covered spot while rain falls on the animal. */
    static final class ShelterGoal extends FleeSunGoal {
        ShelterGoal(PathfinderMob mob) {
            super(mob, 1.2D);
        }

        @Override
        public boolean canUse() {
            // setWantedPos also searches for a hiding spot, so the goal starts only when rain
            // falls on the animal and a covered spot was found.
            return mob.level().isRainingAt(mob.blockPosition()) && setWantedPos();
        }

        @Override
        protected @Nullable Vec3 getHidePos() {
            // Up to 10 random tries within 8 blocks horizontally and 2 vertically; null when none
            // is covered, empty and reachable, so the goal does not start.
            for (int i = 0; i < 10; i++) {
                BlockPos p = mob.blockPosition().offset(
                        mob.getRandom().nextInt(17) - 8, mob.getRandom().nextInt(5) - 2, mob.getRandom().nextInt(17) - 8);
                if (!mob.level().canSeeSky(p) && mob.level().isEmptyBlock(p) && mob.getNavigation().isStableDestination(p)) {
                    return Vec3.atBottomCenterOf(p);
                }
            }
            return null;
        }
    }

    /**
     * Walks toward a block satisfying {@code target} with free space above it, starting once the need
     * drops below half and continuing until it is full.
     */
    static final class SeekGoal extends MoveToBlockGoal {
        private final Animal animal;
        private final java.util.function.ToDoubleFunction<Livestock> need;
        private final BiPredicate<LevelReader, BlockPos> target;

        SeekGoal(Animal animal, java.util.function.ToDoubleFunction<Livestock> need,
                 BiPredicate<LevelReader, BlockPos> target) {
            super(animal, 1D, 8);
            this.animal = animal;
            this.need = need;
            this.target = target;
        }

        @Override
        public boolean canUse() {
            // Starts below half and keeps going until full, so an animal does not stop and restart
            // seeking near the threshold.
            return need.applyAsDouble(state(animal)) < 0.5D && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return need.applyAsDouble(state(animal)) < 1D && super.canContinueToUse();
        }

        @Override
        protected boolean isValidTarget(LevelReader level, BlockPos pos) {
            // The target is the block the animal will stand on; it needs a passable block above so
            // the animal fits there.
            return level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty() && target.test(level, pos);
        }
    }

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);

        IEventBus bus = NeoForge.EVENT_BUS;
        // The tick count plus the entity id modulo 20 spreads livestock across the 20 ticks of
        // each interval.
        bus.addListener((EntityTickEvent.Post e) -> {
            // staggered by entity id so evaluations spread across the interval
            if (e.getEntity() instanceof Animal a && (a.tickCount + a.getId()) % EVAL_INTERVAL == 0
                    && !a.level().isClientSide() && a.is(LIVESTOCK)) {
                evaluate(a);
            }
        });
        // HIGH priority lets feeding, watering and the refusal cancel the interaction before
        // normal-priority listeners such as vanilla milking or shearing handling see it.
        bus.addListener(EventPriority.HIGH, LivestockService::onInteract);
        bus.addListener(LivestockService::onJoin);
        bus.addListener((BabyEntitySpawnEvent e) -> {
            // crowded or sick livestock do not breed
            if (!canBreed(e.getParentA()) || !canBreed(e.getParentB())) e.setCanceled(true);
        });
        bus.addListener(LivestockService::onDrops);
        bus.addListener(LivestockService::spreadPanic);

        HorseTaming.register(bus);
    }

    /**
     * Removes meat from animals killed by a fall and from livestock that died sick, and halves the
     * feathers a chicken drops.
     */
    static void onDrops(LivingDropsEvent e) {
        if (!(e.getEntity() instanceof Animal a)) return;
        if (e.getSource().is(DamageTypeTags.IS_FALL)
                || (a.is(LIVESTOCK) && state(a).sick())) {
            // Fall kills lose meat for any animal, not only livestock.
            e.getDrops().removeIf(i -> i.getItem().is(ItemTags.MEAT));
        }
        if (a instanceof Chicken) {
            // halve feathers, rounding an odd count up or down at random
            for (net.minecraft.world.entity.item.ItemEntity drop : e.getDrops()) {
                ItemStack stack = drop.getItem();
                if (stack.is(Items.FEATHER)) {
                    // An odd count rounds up or down at random: 3 feathers become 1 or 2, and 1
                    // feather becomes 0 or 1.
                    stack.setCount(stack.getCount() / 2
                            + (stack.getCount() % 2 == 1 && a.getRandom().nextBoolean() ? 1 : 0));
                }
            }
            // drop stacks emptied by halving
            e.getDrops().removeIf(i -> i.getItem().isEmpty());
        }
    }

    /** Feeds and waters livestock by hand, and refuses milking or shearing while unproductive. */
    private static void onInteract(PlayerInteractEvent.EntityInteract e) {
        if (e.getLevel().isClientSide() || !(e.getTarget() instanceof Animal a) || !a.is(LIVESTOCK)) return;
        Player p = e.getEntity();
        ItemStack stack = e.getItemStack();
        Livestock s = state(a);

        boolean bowl = stack.is(MetabolismContent.WATER_BOWL.get());
        // Food is used only when feed() accepts it; otherwise the stack falls through to the water
        // and refusal checks.
        if (a.isFood(stack) && s.feed()) {
            stack.consume(1, p);
            a.playSound(SoundEvents.GENERIC_EAT.value(), 1F, 1F);
        } else if (bowl || stack.is(net.neoforged.neoforge.common.Tags.Items.BUCKETS_WATER)) {
            if (s.water < 1F) {
                s.water = 1F;
                // Bowls always return an empty bowl; buckets return whatever empty bucket Buckets
                // maps this water bucket to.
                Item empty = bowl ? Items.BOWL : dev.mite.equipment.Buckets.of(stack).empty().get();
                p.setItemInHand(e.getHand(), ItemUtils.createFilledResult(stack, p, new ItemStack(empty)));
                a.playSound(SoundEvents.GENERIC_DRINK.value(), 1F, 1F);
            } else {
                return; // already watered: leave the interaction to vanilla
            }
        } else if (!s.productive() && ((a instanceof Cow
                && (stack.is(net.neoforged.neoforge.common.Tags.Items.BUCKETS_EMPTY) || stack.is(Items.BOWL)))
                || (a instanceof Sheep && stack.is(net.neoforged.neoforge.common.Tags.Items.TOOLS_SHEAR)))) {
            // tell the player why milking or shearing is refused
            p.sendOverlayMessage(Component.translatable("hardscrabble.livestock.unproductive"));
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
            return;
        } else {
            return;
        }
        // Reached only after feeding or watering; every other branch returns above.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
    }

    private static void onJoin(EntityJoinLevelEvent e) {
        if (e.getLevel().isClientSide() || !(e.getEntity() instanceof Animal a) || !a.is(LIVESTOCK)) return;
        // A transient modifier is not saved, so it is added on every join; addOrUpdate keeps
        // repeat joins from stacking it.
        a.getAttribute(Attributes.MOVEMENT_SPEED).addOrUpdateTransientModifier(SPEED);
        // goals were already added on an earlier join
        if (a.goalSelector.getAvailableGoals().stream().anyMatch(w -> w.getGoal() instanceof SeekGoal)) return;

        // Lower numbers run first: panic beats fleeing, fleeing beats sheltering, and sheltering
        // beats seeking water or food.
        a.goalSelector.addGoal(1, new SpreadPanicGoal(a));
        // flee monsters and wild wolves
        a.goalSelector.addGoal(2, new AvoidEntityGoal<>(a, Monster.class, 8F, 1.2D, 1.5D));
        a.goalSelector.addGoal(2, new AvoidEntityGoal<>(a, Wolf.class, w -> !((Wolf) w).isTame(), 8F, 1.2D, 1.5D,
                EntitySelector.NO_CREATIVE_OR_SPECTATOR));
        a.goalSelector.addGoal(3, new ShelterGoal(a));
        // targets are the block below where the animal would stand, so checks run one block up
        a.goalSelector.addGoal(4, new SeekGoal(a, s -> s.water, (level, pos) -> nearWater(level, pos.above())));
        a.goalSelector.addGoal(4, new SeekGoal(a, s -> s.food, (level, pos) -> grazes(a, level, pos.above())));
    }

    /**
     * Applies the needs, grazing, trampling and output for the time elapsed since the animal's last
     * evaluation.
     */
    public static void evaluate(Animal a) {
        ServerLevel level = (ServerLevel) a.level();
        long now = level.getGameTime();
        Livestock s = state(a);
        // Long.MIN_VALUE is the codec default for an animal never evaluated, so the first
        // evaluation applies no elapsed time instead of a huge span since tick zero. A saved value
        // carries across reloads, so time spent unloaded counts in full on the next evaluation.
        long dt = s.lastEvalTick == Long.MIN_VALUE ? 0L : now - s.lastEvalTick;
        // Stamp the tick before any early return below, so even an unproductive or needs-disabled
        // animal starts its next interval from now.
        s.lastEvalTick = now;
        BlockPos feet = a.blockPosition();

        // With needs off every need is reset to full and sickness cleared on each evaluation, so
        // switching needs back on starts from a healthy state.
        if (!needs()) {
            s.sunlight = 1F;
            s.water = 1F;
            s.food = 1F;
            s.sickness = 0;
        } else {
            boolean grazing = grazes(a, level, feet);
            float damage = s.update(dt,
                    grazing,
                    a.isInWater() || nearWater(level, feet),
                    level.isBrightOutside() && level.canSeeSky(feet),
                    crowded(a));
            // The bite chance is s.eaten / BITE, so an animal that ate 0.25 this step bites with
            // probability 0.5; at 0.5 or more it always bites.
            if (grazing && a.getRandom().nextFloat() < s.eaten / BITE) bite(a, level, feet);
            if (damage > 0F) {
                a.hurtServer(level, a.damageSources().starve(), damage);
            }
        }

        // Trampling runs whether needs are on or off, and before the productivity check, so
        // unproductive animals still flatten plants.
        trample(a, level, feet);

        if (!s.productive()) {
            // unproductive chickens don't lay: keep the egg timer from running out
            if (a instanceof Chicken c) {
                // The egg timer is held at 40 or more on every evaluation, and evaluations come
                // every 20 ticks, so it never reaches zero while the chicken stays unproductive.
                c.eggTime = Math.max(c.eggTime, 40);
            }
            return;
        }

        // drop chances scale with the time elapsed since the last evaluation
        if (dt > 0L) {
            boolean chicken = a instanceof Chicken;
            // Chance per evaluation is elapsed ticks over the interval: with dt 20 a cow drops
            // manure with probability 20 / 24000, about once per 24000 ticks on average, and a
            // chicken about once per 48000. A dt larger than the interval, as after a long unload,
            // gives at most one drop.
            if (a.getRandom().nextFloat() < (float) dt / (chicken ? CHICKEN_MANURE_INTERVAL : MANURE_INTERVAL)) {
                a.spawnAtLocation(level, new ItemStack(FarmingContent.MANURE.get()));
            }
            if (chicken && a.getRandom().nextFloat() < (float) dt / FEATHER_INTERVAL) {
                a.spawnAtLocation(level, new ItemStack(Items.FEATHER));
            }
        }
    }

    static boolean needs() {
        // Needs count as enabled until the config file has loaded, so early evaluations never read
        // an unloaded value.
        return !MiteConfig.SPEC.isLoaded() || MiteConfig.LIVESTOCK_NEEDS.getAsBoolean();
    }

    /** Whether more than {@code CROWD_LIMIT} other livestock are close by. */
    static boolean crowded(Animal a) {
        return a.level().getEntitiesOfClass(Animal.class,
                        a.getBoundingBox().inflate(CROWD_RADIUS), o -> o != a && o.is(LIVESTOCK)).size() > CROWD_LIMIT;
    }

    static boolean nearWater(net.minecraft.world.level.LevelReader level, BlockPos feet) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Water level with the feet or one block lower on any horizontal side counts, so a
            // drinking animal can stand on a bank above the water.
            if (level.getFluidState(feet.relative(d)).is(FluidTags.WATER)
                    || level.getFluidState(feet.below().relative(d)).is(FluidTags.WATER)) return true;
        }
        return false;
    }

    /** Crowded or sick livestock will not breed while needs are enabled. */
    static boolean canBreed(Mob mob) {
        // Non-livestock, and all animals while needs are off, always breed.
        return !(mob instanceof Animal a) || !a.is(LIVESTOCK) || !needs()
                || (!state(a).sick() && !crowded(a));
    }

}
