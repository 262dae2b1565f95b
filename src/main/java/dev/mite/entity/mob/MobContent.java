/*
 * Registers the mod's hostile mob entity types, their spawn eggs, one ball item per gelatinous
 * cube kind, and a biome-modifier serializer, all through deferred registers that only take effect
 * once register() attaches them to the mod bus. Small per-body-shape helpers (zombie, skeleton,
 * wolf, spider, bat, cube, silverfish) fix hitbox, eye height, tracking range and fire immunity,
 * so the mob fields mostly just pick a shape. Mod-bus handlers then give every mob its attributes
 * and a spawn predicate, many of which cap spawn height at a MITE-scale Y mapped through
 * Formulas.mapDepth. Game-bus handlers cancel damage to immaterial-tagged entities unless the
 * source qualifies, give every server-side Spider a web-throwing goal, and swap some natural
 * creeper spawns for infernal creepers. Static fields initialise in declaration order, so the item
 * lists can only name holders declared above them.
 */
package dev.mite.entity.mob;

import com.mojang.serialization.MapCodec;

import dev.mite.MiteMod;
import dev.mite.combat.Archery;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.harvest.ToolStats;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Entity and item registration for the mod's mobs, plus their attributes,
 * spawn placements and {@code immaterial} immunity.
 */
public final class MobContent {
    /**
     * Static-only holder of registrations and event handlers; never instantiated.
     */
    private MobContent() {}

    /**
     * Both registers use the "hardscrabble" namespace; their holders are only bound after
     * register() hands them to the mod bus and the registry events run, so get() must not be
     * called during class initialisation.
     */
    public static final DeferredRegister.Entities ENTITIES = DeferredRegister.createEntities("hardscrabble");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");
    /**
     * Package-private; its only entry here is SPAWN_WEIGHT.
     */
    static final DeferredRegister<MapCodec<? extends BiomeModifier>> BIOME_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "hardscrabble");

    /** Biome modifier serializer for spawn weights (see SpawnWeightModifier). */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>,
            MapCodec<SpawnWeightModifier>> SPAWN_WEIGHT =
            BIOME_MODIFIERS.register("spawn_weight", () -> SpawnWeightModifier.CODEC);

    /** Registers a zombie-sized monster type. */
    private static <E extends Zombie> DeferredHolder<EntityType<?>, EntityType<E>> zombie(
            String name, EntityType.EntityFactory<E> factory) {
        // Shorthand that leaves fire immunity off; only SHADOW uses the three-argument form.
        return zombie(name, factory, false);
    }

    private static <E extends Zombie> DeferredHolder<EntityType<?>, EntityType<E>> zombie(
            String name, EntityType.EntityFactory<E> factory, boolean fireImmune) {
        // Shared zombie body: 0.6 wide, 1.95 tall, eyes at 1.74. notInPeaceful keeps these types
        // out of peaceful worlds, and fireImmune is added last only when the flag is set; the
        // builder is returned either way.
        return ENTITIES.registerEntityType(name, factory, MobCategory.MONSTER, b -> {
            b.sized(0.6f, 1.95f).eyeHeight(1.74f).passengerAttachments(2.0125f)
                    .ridingOffset(-0.7f).clientTrackingRange(8).notInPeaceful();
            return fireImmune ? b.fireImmune() : b;
        });
    }

    /**
     * Ghoul, wight and revenant share the zombie body and differ only in class, attributes and
     * spawn depth.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Ghoul>> GHOUL =
            zombie("ghoul", Ghoul::new);
    public static final DeferredHolder<EntityType<?>, EntityType<Wight>> WIGHT =
            zombie("wight", Wight::new);
    public static final DeferredHolder<EntityType<?>, EntityType<Revenant>> REVENANT =
            zombie("revenant", Revenant::new);

    /**
     * The wood spider has its own small 0.7 by 0.5 body instead of the spider helper's 1.4 by 0.9.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WoodSpider>> WOOD_SPIDER =
            ENTITIES.registerEntityType("wood_spider", WoodSpider::new, MobCategory.MONSTER, b -> b
                    .sized(0.7f, 0.5f)
                    .eyeHeight(0.45f)
                    .clientTrackingRange(8)
                    .notInPeaceful());

    /** Registers a skeleton-sized monster type. */
    private static <E extends AbstractSkeleton> DeferredHolder<EntityType<?>, EntityType<E>> skeleton(
            String name, EntityType.EntityFactory<E> factory) {
        // Skeleton body is slightly taller than the zombie one (1.99) and sets no passenger
        // attachment.
        return ENTITIES.registerEntityType(name, factory, MobCategory.MONSTER, b -> b
                .sized(0.6f, 1.99f).eyeHeight(1.74f)
                .ridingOffset(-0.7f)
                .clientTrackingRange(8).notInPeaceful());
    }

    public static final DeferredHolder<EntityType<?>, EntityType<Longdead>> LONGDEAD =
            skeleton("longdead", Longdead::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LongdeadGuardian>> LONGDEAD_GUARDIAN =
            skeleton("longdead_guardian", LongdeadGuardian::new);
    /**
     * Infernal creepers get their own hitbox; their attributes come from vanilla
     * Creeper.createAttributes in createAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<InfernalCreeper>> INFERNAL_CREEPER =
            ENTITIES.registerEntityType("infernal_creeper", InfernalCreeper::new,
                    MobCategory.MONSTER,
                    b -> b.sized(0.6f, 1.7f).clientTrackingRange(8).notInPeaceful());
    /**
     * Fire-immune; createAttributes and spawnPlacements pair it with lava spawning via
     * FireElemental.checkSpawnRules.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FireElemental>> FIRE_ELEMENTAL =
            ENTITIES.registerEntityType("fire_elemental", FireElemental::new,
                    MobCategory.MONSTER,
                    b -> b.sized(0.6f, 1.8f).fireImmune().clientTrackingRange(8)
                            .notInPeaceful());

    public static final DeferredHolder<EntityType<?>, EntityType<EarthElemental>> EARTH_ELEMENTAL =
            zombie("earth_elemental", EarthElemental::new);

    public static final DeferredHolder<EntityType<?>, EntityType<BoneLord>> BONE_LORD =
            skeleton("bone_lord", BoneLord::new);

    public static final DeferredHolder<EntityType<?>, EntityType<AncientBoneLord>> ANCIENT_BONE_LORD =
            skeleton("ancient_bone_lord", AncientBoneLord::new);

    /** Fire-immune. */
    public static final DeferredHolder<EntityType<?>, EntityType<Shadow>> SHADOW =
            zombie("shadow", Shadow::new, true);
    public static final DeferredHolder<EntityType<?>, EntityType<InvisibleStalker>> INVISIBLE_STALKER =
            zombie("invisible_stalker", InvisibleStalker::new);

    /** Registers a wolf-sized monster type. */
    private static <E extends Wolf> DeferredHolder<EntityType<?>, EntityType<E>> wolf(
            String name, EntityType.EntityFactory<E> factory, boolean fireImmune) {
        // Wolf body; the passenger attachment is an explicit offset (x 0, y 0.81875, z -0.0625)
        // rather than a height, and the tracking range is 10 instead of 8.
        return ENTITIES.registerEntityType(name, factory, MobCategory.MONSTER, b -> {
            b.sized(0.6f, 0.85f).eyeHeight(0.68f)
                    .passengerAttachments(new Vec3(0, 0.81875, -0.0625))
                    .clientTrackingRange(10).notInPeaceful();
            return fireImmune ? b.fireImmune() : b;
        });
    }

    public static final DeferredHolder<EntityType<?>, EntityType<DireWolf>> DIRE_WOLF =
            wolf("dire_wolf", DireWolf::new, false);
    public static final DeferredHolder<EntityType<?>, EntityType<Hellhound>> HELLHOUND =
            wolf("hellhound", Hellhound::new, true);

    /** Registers a spider-sized monster type. */
    private static <E extends Spider> DeferredHolder<EntityType<?>, EntityType<E>> spider(
            String name, EntityType.EntityFactory<E> factory) {
        // Spider body, 1.4 wide and 0.9 tall; every type built here extends Spider, so onJoin also
        // gives it the web-throwing goal.
        return ENTITIES.registerEntityType(name, factory, MobCategory.MONSTER,
                b -> b.sized(1.4f, 0.9f).eyeHeight(0.65f).passengerAttachments(0.765f)
                        .clientTrackingRange(8).notInPeaceful());
    }

    public static final DeferredHolder<EntityType<?>, EntityType<DemonSpider>> DEMON_SPIDER =
            spider("demon_spider", DemonSpider::new);

    /** Thrown webbing projectile. */
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownWeb>> THROWN_WEB =
            ENTITIES.registerEntityType("thrown_web", ThrownWeb::new, MobCategory.MISC, b -> b
                    .noLootTable()
                    .sized(0.25f, 0.25f)
                    .clientTrackingRange(4)
                    .updateInterval(10));

    public static final DeferredHolder<EntityType<?>, EntityType<PhaseSpider>> PHASE_SPIDER =
            spider("phase_spider", PhaseSpider::new);

    public static final DeferredHolder<EntityType<?>, EntityType<BlackWidow>> BLACK_WIDOW =
            spider("black_widow", BlackWidow::new);

    public static final DeferredHolder<EntityType<?>, EntityType<ClayGolem>> CLAY_GOLEM =
            zombie("clay_golem", ClayGolem::new);

    /** The four gelatinous cubes share one class, told apart by their kind. */
    private static DeferredHolder<EntityType<?>, EntityType<GelatinousCube>> cube(
            String name, GelatinousCube.Kind kind) {
        // The factory lambda captures kind, so all four types build GelatinousCube and differ only
        // in that value. spawnDimensionsScale(4) makes spawn checks use a box four times the 0.52
        // base size.
        return ENTITIES.registerEntityType(name, (t, l) -> new GelatinousCube(t, l, kind),
                MobCategory.MONSTER, b -> b.sized(0.52f, 0.52f).eyeHeight(0.325f)
                        .spawnDimensionsScale(4f).clientTrackingRange(10).notInPeaceful());
    }

    /**
     * Each cube kind gets its own type, egg and ball item; the ball is named from the id, e.g.
     * "jelly" gives "jelly_ball".
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GelatinousCube>> JELLY =
            cube("jelly", GelatinousCube.Kind.JELLY);
    public static final DeferredHolder<EntityType<?>, EntityType<GelatinousCube>> BLOB =
            cube("blob", GelatinousCube.Kind.BLOB);
    public static final DeferredHolder<EntityType<?>, EntityType<GelatinousCube>> OOZE =
            cube("ooze", GelatinousCube.Kind.OOZE);
    public static final DeferredHolder<EntityType<?>, EntityType<GelatinousCube>> PUDDING =
            cube("pudding", GelatinousCube.Kind.PUDDING);

    /** Registers a bat-sized monster type. */
    private static <E extends VampireBat> DeferredHolder<EntityType<?>, EntityType<E>> bat(
            String name, EntityType.EntityFactory<E> factory, boolean fireImmune) {
        // Bat body, 0.5 by 0.9, tracking range 5, fire immunity only when the flag is set.
        return ENTITIES.registerEntityType(name, factory, MobCategory.MONSTER, b -> {
            b.sized(0.5f, 0.9f).eyeHeight(0.45f).clientTrackingRange(5).notInPeaceful();
            return fireImmune ? b.fireImmune() : b;
        });
    }

    /**
     * The plain and giant vampire bats share VampireBat; they differ by the constructor's integer
     * (5 vs 10) and by the level passed to createAttributes (1 vs 2).
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VampireBat>> VAMPIRE_BAT =
            bat("vampire_bat", (t, l) -> new VampireBat(t, l, 5), false);
    public static final DeferredHolder<EntityType<?>, EntityType<VampireBat>> GIANT_VAMPIRE_BAT =
            bat("giant_vampire_bat", (t, l) -> new VampireBat(t, l, 10), false);
    /** Fire-immune. */
    public static final DeferredHolder<EntityType<?>, EntityType<Nightwing>> NIGHTWING =
            bat("nightwing", Nightwing::new, true);

    /** Registers a silverfish-sized monster type; the netherspawn is fire-immune. */
    private static DeferredHolder<EntityType<?>, EntityType<SilverfishVariant>> silverfish(
            String name, SilverfishVariant.Kind kind) {
        // Fire immunity is chosen from the kind rather than a flag: only NETHERSPAWN gets it.
        return ENTITIES.registerEntityType(name, (t, l) -> new SilverfishVariant(t, l, kind),
                MobCategory.MONSTER, b -> {
                    b.sized(0.4f, 0.3f).eyeHeight(0.13f).passengerAttachments(0.2375f)
                            .clientTrackingRange(8).notInPeaceful();
                    return kind == SilverfishVariant.Kind.NETHERSPAWN ? b.fireImmune() : b;
                });
    }

    public static final DeferredHolder<EntityType<?>, EntityType<SilverfishVariant>> COPPERSPINE =
            silverfish("copperspine", SilverfishVariant.Kind.COPPERSPINE);
    public static final DeferredHolder<EntityType<?>, EntityType<SilverfishVariant>> NETHERSPAWN =
            silverfish("netherspawn", SilverfishVariant.Kind.NETHERSPAWN);
    public static final DeferredHolder<EntityType<?>, EntityType<SilverfishVariant>> HOARY_SILVERFISH =
            silverfish("hoary_silverfish", SilverfishVariant.Kind.HOARY);

    /** One ball item per gelatinous cube kind. */
    public static final List<DeferredItem<Item>> GELATINOUS_BALLS =
            Stream.of(JELLY, BLOB, OOZE, PUDDING)
                    .map(type -> ITEMS.registerSimpleItem(type.getId().getPath() + "_ball"))
                    .toList();

    /**
     * Mob types that get spawn eggs; THROWN_WEB is left out because it is a projectile, not a Mob.
     * A new mob must be added here to get an egg, and the list order is the order of EGGS.
     */
    public static final List<DeferredHolder<EntityType<?>, ? extends EntityType<? extends Mob>>> MOBS =
            List.of(GHOUL, WIGHT, REVENANT, WOOD_SPIDER, LONGDEAD, LONGDEAD_GUARDIAN,
                    SHADOW, INVISIBLE_STALKER, DIRE_WOLF, HELLHOUND, DEMON_SPIDER,
                    INFERNAL_CREEPER, FIRE_ELEMENTAL, EARTH_ELEMENTAL, BONE_LORD,
                    ANCIENT_BONE_LORD, PHASE_SPIDER, BLACK_WIDOW, CLAY_GOLEM, JELLY, BLOB, OOZE, PUDDING,
                    VAMPIRE_BAT, GIANT_VAMPIRE_BAT, NIGHTWING, COPPERSPINE, NETHERSPAWN, HOARY_SILVERFISH);
    /**
     * Each egg is named from the type's id path, e.g. "ghoul" gives "ghoul_spawn_egg". type.get()
     * sits inside the properties lambda, so it is read when the item is built, not during this
     * static initialiser.
     */
    public static final List<DeferredItem<SpawnEggItem>> EGGS =
            MOBS.stream()
                    .map(type -> ITEMS.registerItem(type.getId().getPath() + "_spawn_egg",
                            SpawnEggItem::new, p -> p.spawnEgg(type.get())))
                    .toList();

    /**
     * Entity types tagged {@code hardscrabble:immaterial} only take damage from
     * sources accepted by {@link #hurtsImmaterial}; enforced in
     * {@link LivingIncomingDamageEvent}.
     */
    public static final TagKey<EntityType<?>> IMMATERIAL =
            TagKey.create(Registries.ENTITY_TYPE, MiteMod.id("immaterial"));
    /**
     * Damage types in this tag always pass the hurtsImmaterial check, whatever weapon is involved.
     */
    public static final TagKey<DamageType> HURTS_IMMATERIAL =
            TagKey.create(Registries.DAMAGE_TYPE, MiteMod.id("hurts_immaterial"));

    /** Highest MITE-scale Y at which each depth-gated mob spawns. */
    public static final int SHADOW_MAX_Y = 32;
    /**
     * All caps are compared after Formulas.mapDepth converts them to world Y. GHOUL_MAX_Y (56) is
     * the shallowest limit here and PUDDING_MAX_Y (24) the deepest.
     */
    public static final int INVISIBLE_STALKER_MAX_Y = 40;
    public static final int HELLHOUND_MAX_Y = 32;
    public static final int DEMON_SPIDER_MAX_Y = 32;
    public static final int GHOUL_MAX_Y = 56;
    public static final int WIGHT_MAX_Y = 48;
    public static final int REVENANT_MAX_Y = 44;
    public static final int EARTH_ELEMENTAL_MAX_Y = 40;
    public static final int BONE_LORD_MAX_Y = 32;
    public static final int PHASE_SPIDER_MAX_Y = 32;
    public static final int BLOB_MAX_Y = 40;
    public static final int OOZE_MAX_Y = 32;
    public static final int PUDDING_MAX_Y = 24;
    public static final int VAMPIRE_BAT_MAX_Y = 48;
    public static final int NIGHTWING_MAX_Y = 32;

    /**
     * For arrows the checked stack is the arrow's pickup item, so its tip material counts;
     * otherwise it is the source's weapon item. Since && binds tighter than ||, the null check
     * guards only the weapon clauses: a tagged damage type passes even with no weapon. An empty
     * ToolStats result counts as not silver. Example: an unenchanted non-silver sword hit with an
     * untagged damage type gives false, and the hit is cancelled.
     */
    public static boolean hurtsImmaterial(DamageSource source) {
        ItemStack weapon = source.getDirectEntity() instanceof AbstractArrow arrow
                ? arrow.getPickupItemStackOrigin() : source.getWeaponItem();
        // Tagged damage types, enchanted weapons, silver arrow tips and
        // silver tools get through.
        return source.is(HURTS_IMMATERIAL)
                || weapon != null && (weapon.isEnchanted()
                || Archery.tip(weapon) == Material.SILVER
                || ToolStats.of(weapon).map(i -> i.material() == Material.SILVER)
                        .orElse(false));
    }

    /**
     * Runs for every Spider subclass joining a server level, vanilla ones included, adding
     * ThrownWeb.ThrowGoal at priority 3; client copies are skipped because goals run on the
     * server.
     */
    private static void onJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof Spider spider) {
            spider.goalSelector.addGoal(3, new ThrownWeb.ThrowGoal(spider));
        }
    }

    /**
     * Cancelling the whole incoming-damage event means the hit deals nothing at all, not a reduced
     * amount.
     */
    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().is(IMMATERIAL) && !hurtsImmaterial(event.getSource())) {
            event.setCanceled(true);
        }
    }

    /**
     * Every type in MOBS needs default attributes registered here; a mob type left out would have
     * none. The four cubes share plain monster attributes, and the nightwing reuses VampireBat's
     * level-2 attributes like the giant bat.
     */
    private static void createAttributes(EntityAttributeCreationEvent event) {
        event.put(GHOUL.get(), Ghoul.createAttributes().build());
        event.put(WIGHT.get(), Wight.createAttributes().build());
        event.put(REVENANT.get(), Revenant.createAttributes().build());
        event.put(WOOD_SPIDER.get(), WoodSpider.createAttributes().build());
        event.put(LONGDEAD.get(), Longdead.createAttributes().build());
        event.put(LONGDEAD_GUARDIAN.get(), LongdeadGuardian.createAttributes().build());
        event.put(SHADOW.get(), Shadow.createAttributes().build());
        event.put(INVISIBLE_STALKER.get(), InvisibleStalker.createAttributes().build());
        event.put(DIRE_WOLF.get(), DireWolf.createAttributes().build());
        event.put(HELLHOUND.get(), Hellhound.createAttributes().build());
        event.put(DEMON_SPIDER.get(), DemonSpider.createAttributes().build());
        event.put(INFERNAL_CREEPER.get(), Creeper.createAttributes().build());
        event.put(FIRE_ELEMENTAL.get(), FireElemental.createAttributes().build());
        event.put(EARTH_ELEMENTAL.get(), EarthElemental.createAttributes().build());
        event.put(BONE_LORD.get(), BoneLord.createAttributes().build());
        event.put(ANCIENT_BONE_LORD.get(), AncientBoneLord.createAttributes().build());
        event.put(PHASE_SPIDER.get(), PhaseSpider.createAttributes().build());
        event.put(BLACK_WIDOW.get(), BlackWidow.createAttributes().build());
        event.put(CLAY_GOLEM.get(), ClayGolem.createAttributes().build());
        for (var cube : List.of(JELLY, BLOB, OOZE, PUDDING)) {
            event.put(cube.get(), Monster.createMonsterAttributes().build());
        }
        event.put(VAMPIRE_BAT.get(), VampireBat.createAttributes(1).build());
        event.put(GIANT_VAMPIRE_BAT.get(), VampireBat.createAttributes(2).build());
        event.put(NIGHTWING.get(), VampireBat.createAttributes(2).build());
        for (var fish : List.of(COPPERSPINE, NETHERSPAWN, HOARY_SILVERFISH)) {
            event.put(fish.get(), SilverfishVariant.createAttributes().build());
        }
    }

    /** Monster spawn rules, limited to positions at or below the mapped MITE depth. */
    private static <T extends Mob> SpawnPlacements.SpawnPredicate<T> belowDepth(int miteMaxY) {
        // Maps the MITE cap to world height once per test; the vanilla monster rules (difficulty,
        // light) are only checked when the height test passes, e.g. a position must have Y at or
        // below mapDepth(32) for shadows.
        return (type, level, reason, pos, random) ->
                pos.getY() <= Formulas.mapDepth(miteMaxY)
                        && Monster.checkMonsterSpawnRules(type, level, reason, pos, random);
    }

    /** Like {@link #belowDepth}, but only on top of overworld stone. */
    private static <T extends Mob> SpawnPlacements.SpawnPredicate<T> onStoneBelow(int miteMaxY) {
        // The block directly under the spawn position must be in the overworld base-stone tag
        // before the depth and monster checks run.
        return (type, level, reason, pos, random) ->
                level.getBlockState(pos.below()).is(BlockTags.BASE_STONE_OVERWORLD)
                        && belowDepth(miteMaxY).test(type, level, reason, pos, random);
    }

    /** Bat spawn rules, limited to positions at or below the mapped MITE depth. */
    private static <T extends VampireBat> SpawnPlacements.SpawnPredicate<T> batBelowDepth(
            int miteMaxY) {
        // Same height cap as belowDepth, but with the vanilla bat spawn rules instead of the
        // monster rules.
        return (type, level, reason, pos, random) ->
                pos.getY() <= Formulas.mapDepth(miteMaxY)
                        && Bat.checkBatSpawnRules(type, level, reason, pos, random);
    }

    /** Whether the first non-air block within eight blocks above is overworld stone. */
    public static boolean underStone(ServerLevelAccessor level, BlockPos pos) {
        // Only the first non-air block within dy 1 to 8 decides: dirt at dy 2 gives false even if
        // stone sits at dy 3. Water, being non-air, also ends the scan. Eight blocks of air also
        // give false.
        for (int dy = 1; dy <= 8; dy++) {
            BlockState state = level.getBlockState(pos.above(dy));
            if (!state.isAir()) {
                return state.is(BlockTags.BASE_STONE_OVERWORLD);
            }
        }
        return false;
    }

    /** Needs leaves within eight blocks overhead and a log close by. */
    public static boolean checkWoodSpiderSpawnRules(
            EntityType<? extends Mob> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Uses generic mob rules rather than monster rules, so there is no darkness requirement;
        // peaceful is checked here by hand instead.
        if (level.getDifficulty() == net.minecraft.world.Difficulty.PEACEFUL
                || !Mob.checkMobSpawnRules(type, level, reason, pos, random)) {
            return false;
        }
        // Unlike underStone, any non-leaf blocks above are skipped, and the loop stops at the
        // first leaf block found.
        boolean underCover = false;
        for (int dy = 1; dy <= 8 && !underCover; dy++) {
            underCover = level.getBlockState(pos.above(dy)).is(BlockTags.LEAVES);
        }
        // The log search covers x and z from -3 to 3 and y from 0 to 3, a 7 by 4 by 7 box of 196
        // positions; anyMatch stops at the first log.
        return underCover && BlockPos.betweenClosedStream(
                pos.offset(-3, 0, -3), pos.offset(3, 3, 3))
                .anyMatch(p -> level.getBlockState(p).is(BlockTags.LOGS));
    }

    private static <T extends Mob> void ground(
            RegisterSpawnPlacementsEvent event, EntityType<T> type,
            SpawnPlacements.SpawnPredicate<T> predicate) {
        // Every ground spawner uses the same placement type and heightmap; REPLACE discards any
        // placement already registered for the type.
        event.register(type, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, predicate,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Registers one placement per mob type, all with REPLACE except vanilla silverfish, where AND
     * keeps the existing predicate and adds the monster rules on top. Types with no depth cap here
     * (longdeads, infernal creeper, ancient bone lord, netherspawn, hoary silverfish) rely only on
     * the predicate given.
     */
    private static void spawnPlacements(RegisterSpawnPlacementsEvent event) {
        ground(event, GHOUL.get(), belowDepth(GHOUL_MAX_Y));
        ground(event, WIGHT.get(), belowDepth(WIGHT_MAX_Y));
        ground(event, REVENANT.get(), belowDepth(REVENANT_MAX_Y));
        ground(event, WOOD_SPIDER.get(), MobContent::checkWoodSpiderSpawnRules);
        ground(event, LONGDEAD.get(), Monster::checkMonsterSpawnRules);
        ground(event, LONGDEAD_GUARDIAN.get(), Monster::checkMonsterSpawnRules);
        ground(event, SHADOW.get(), belowDepth(SHADOW_MAX_Y));
        ground(event, INVISIBLE_STALKER.get(), belowDepth(INVISIBLE_STALKER_MAX_Y));
        ground(event, HELLHOUND.get(), belowDepth(HELLHOUND_MAX_Y));
        ground(event, DEMON_SPIDER.get(), belowDepth(DEMON_SPIDER_MAX_Y));
        // Dire wolves ignore the monster light rules.
        ground(event, DIRE_WOLF.get(), (type, level, reason, pos, random) ->
                level.getDifficulty() != net.minecraft.world.Difficulty.PEACEFUL
                        && Mob.checkMobSpawnRules(type, level, reason, pos, random));
        ground(event, ANCIENT_BONE_LORD.get(), Monster::checkMonsterSpawnRules);
        ground(event, EARTH_ELEMENTAL.get(), belowDepth(EARTH_ELEMENTAL_MAX_Y));
        ground(event, BONE_LORD.get(), belowDepth(BONE_LORD_MAX_Y));
        // Fire elementals are registered in lava rather than on ground, so they cannot use the
        // ground helper.
        event.register(FIRE_ELEMENTAL.get(), SpawnPlacementTypes.IN_LAVA,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                FireElemental::checkSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        ground(event, INFERNAL_CREEPER.get(), Monster::checkMonsterSpawnRules);
        ground(event, PHASE_SPIDER.get(), belowDepth(PHASE_SPIDER_MAX_Y));
        ground(event, BLACK_WIDOW.get(), BlackWidow::checkSpawnRules);
        ground(event, CLAY_GOLEM.get(), ClayGolem::checkSpawnRules);
        // Jelly has no depth cap; it only needs an overworld-stone ceiling within eight blocks
        // plus the monster rules.
        ground(event, JELLY.get(), (type, level, reason, pos, random) ->
                underStone(level, pos)
                        && Monster.checkMonsterSpawnRules(type, level, reason, pos, random));
        ground(event, BLOB.get(), belowDepth(BLOB_MAX_Y));
        ground(event, OOZE.get(), onStoneBelow(OOZE_MAX_Y));
        ground(event, PUDDING.get(), onStoneBelow(PUDDING_MAX_Y));
        ground(event, VAMPIRE_BAT.get(), batBelowDepth(VAMPIRE_BAT_MAX_Y));
        ground(event, GIANT_VAMPIRE_BAT.get(), batBelowDepth(VAMPIRE_BAT_MAX_Y));
        ground(event, NIGHTWING.get(), batBelowDepth(NIGHTWING_MAX_Y));
        ground(event, COPPERSPINE.get(), SilverfishVariant::checkCopperspineSpawnRules);
        ground(event, NETHERSPAWN.get(), Monster::checkMonsterSpawnRules);
        ground(event, HOARY_SILVERFISH.get(), Monster::checkMonsterSpawnRules);
        // Vanilla silverfish must also pass the monster spawn rules.
        event.register(EntityTypes.SILVERFISH, Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.AND);
    }

    /** Some natural creeper spawns are replaced by an infernal creeper. */
    private static void onFinalizeSpawn(net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent event) {
        // Only natural vanilla creeper spawns qualify, and InfernalCreeper.replacesCreeper decides
        // the chance from the mob's random source and the spawn Y.
        Mob mob = event.getEntity();
        if (mob.getType() == EntityTypes.CREEPER
                && event.getSpawnType() == EntitySpawnReason.NATURAL
                && InfernalCreeper.replacesCreeper(mob.getRandom(), event.getY())) {
            // If creation returns null or another class, the handler returns early and the vanilla
            // creeper spawns as normal.
            if (!(INFERNAL_CREEPER.get().create(event.getLevel().getLevel(),
                    EntitySpawnReason.NATURAL) instanceof InfernalCreeper infernal)) {
                return;
            }
            // The vanilla creeper is cancelled, then the infernal takes its coordinates and yaw
            // with pitch 0.
            event.setSpawnCancelled(true);
            infernal.snapTo(event.getX(), event.getY(), event.getZ(), mob.getYRot(), 0f);
            // This fires a finalize-spawn event for the infernal; its type is not CREEPER, so this
            // handler does not replace it again. No spawn group data is passed.
            net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(infernal,
                    event.getLevel(), event.getDifficulty(),
                    EntitySpawnReason.NATURAL, null);
            event.getLevel().addFreshEntityWithPassengers(infernal);
            return;
        }
    }

    /**
     * Call once with the mod bus during mod construction. The deferred registers, attributes and
     * spawn placements go on the mod bus; damage, join, finalize-spawn and entity-interaction
     * handlers go on the game bus NeoForge.EVENT_BUS.
     */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        BIOME_MODIFIERS.register(modBus);
        modBus.addListener(MobContent::createAttributes);
        modBus.addListener(MobContent::spawnPlacements);
        NeoForge.EVENT_BUS.addListener(MobContent::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(MobContent::onJoin);
        NeoForge.EVENT_BUS.addListener(MobContent::onFinalizeSpawn);
        NeoForge.EVENT_BUS.addListener(FireElemental::onEntityInteract);
        CubeRules.register();
    }
}
