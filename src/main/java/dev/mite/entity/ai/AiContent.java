package dev.mite.entity.ai;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.MiteMod;
import dev.mite.combat.Archery;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.entity.mob.MobContent;
import dev.mite.harvest.ToolStats;
import dev.mite.lunar.Lunar;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

import org.jspecify.annotations.Nullable;

public final class AiContent {
    private AiContent() {}

    // ---- Block tags. ----

    public static final TagKey<Block> ZOMBIE_DIGGABLE =
            TagKey.create(Registries.BLOCK, MiteMod.id("zombie_diggable"));

    // ---- Entity type tags. ----

    /** Mobs that get a {@link DigThroughGoal} and a long target memory. */
    public static final TagKey<EntityType<?>> DIGGER =
            TagKey.create(Registries.ENTITY_TYPE, MiteMod.id("digger"));

    /**
     * Includes every {@link #DIGGER}.
     */
    public static final TagKey<EntityType<?>> FRENZY_UNDEAD =
            TagKey.create(Registries.ENTITY_TYPE, MiteMod.id("frenzy_undead"));

    // ---- Spawn data. ----

    /** Highest y, mapped through {@link Formulas#mapDepth}, at which this mob may spawn naturally in the overworld. */
    public record SpawnDepth(int maxY) {
        public static final Codec<SpawnDepth> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.INT.fieldOf("max_y").forGetter(SpawnDepth::maxY)
                ).apply(instance, SpawnDepth::new));
    }

    public static final DataMapType<EntityType<?>, SpawnDepth> SPAWN_DEPTH =
            DataMapType.builder(MiteMod.id("spawn_depth"), Registries.ENTITY_TYPE, SpawnDepth.CODEC).build();

    /** Follow range given to zombies. */
    static final double FOLLOW_RANGE = 40.0;

    // ==== Entity joins ====

    /** Gives diggers a dig goal and a long memory for unseen targets. */
    private static void onJoin(EntityJoinLevelEvent event) {
        // Runs on the server only, and only for mobs in the digger tag.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob) || !mob.is(DIGGER)) return;
        // A mob that already has a dig goal is left alone, so joining the level twice never adds a
        // second one.
        if (digGoal(mob) == null) mob.goalSelector.addGoal(1, new DigThroughGoal(mob));
        // Diggers keep their target for a while after losing sight of it.
        for (var wrapped : mob.targetSelector.getAvailableGoals()) {
            // Every target goal gets the longer memory, not just one, so whichever goal holds the
            // target keeps it.
            if (wrapped.getGoal() instanceof TargetGoal target) target.setUnseenMemoryTicks(DIGGER_UNSEEN_MEMORY);
        }
    }

    /**
     * Returns the first dig goal found, or null when the mob has none.
     */
    static @org.jspecify.annotations.Nullable DigThroughGoal digGoal(Mob mob) {
        for (var wrapped : mob.goalSelector.getAvailableGoals()) {
            if (wrapped.getGoal() instanceof DigThroughGoal dig) return dig;
        }
        return null;
    }

    /** Zombies track targets from further away. */
    private static void modifyAttributes(EntityAttributeModificationEvent event) {
        // Sets only the base value, so follow range still takes modifiers added on top of it.
        event.add(EntityTypes.ZOMBIE, Attributes.FOLLOW_RANGE, FOLLOW_RANGE);
    }

    /** Within this distance of the nearest player, despawning is left to vanilla. */
    private static final int NO_DESPAWN_DISTANCE = 32;

    /** Ticks a digger remembers a target it cannot see; applied in {@link #onJoin}. */
    public static final int DIGGER_UNSEEN_MEMORY = 800;

    private static void onDespawn(MobDespawnEvent event) {
        Mob mob = event.getEntity();
        // Persistent mobs and named or otherwise kept mobs are never touched here.
        if (mob.isPersistenceRequired() || mob.requiresCustomPersistence()) return;
        // Mobs that do not belong in peaceful are left to vanilla so they still despawn there.
        if (mob.level().getDifficulty() == Difficulty.PEACEFUL && !mob.getType().isAllowedInPeaceful()) return;
        // A negative range means the nearest player at any distance.
        Player player = mob.level().getNearestPlayer(mob, -1.0);
        // Within 32 blocks (1024 squared), or with no player at all, vanilla decides.
        if (player == null || player.distanceToSqr(mob) <= NO_DESPAWN_DISTANCE * NO_DESPAWN_DISTANCE) return;
        if (keepsAlive(mob, player)) {
            // Denial wins over the summoned rule below: a busy summoned mob stays even when far
            // away.
            event.setResult(MobDespawnEvent.Result.DENY);
        } else if (SummonGoal.summoned(mob) && (
                player.distanceToSqr(mob) > 16384.0
                        || mob.getNoActionTime() > 600 && mob.getRandom().nextInt(800) == 0)) {
            // Summoned mobs go away when very far from players or idle for long.
            event.setResult(MobDespawnEvent.Result.ALLOW);
        }
    }

    /** Whether the mob is still busy with the player: digging, breaking a door or seeing them. */
    static boolean keepsAlive(Mob mob, Player player) {
        // Checks run cheapest-first in no particular order; any one of them is enough to keep the
        // mob.
        var dig = digGoal(mob);
        if (dig != null && dig.isDigging()) return true;
        if (breaksDoor(mob)) return true;
        // Spectators never count, even when in plain sight.
        return !player.isSpectator() && mob.getSensing().hasLineOfSight(player);
    }

    /** Whether a door-breaking goal is currently running. */
    static boolean breaksDoor(Mob mob) {
        return mob.goalSelector.getAvailableGoals().stream()
                .anyMatch(wrapped -> wrapped.isRunning() && wrapped.getGoal() instanceof BreakDoorGoal);
    }

    /** Summoned animals cannot be tamed. */
    private static void onTame(AnimalTameEvent event) {
        // Cancelling stops taming only; the summoned animal itself is unchanged.
        if (SummonGoal.summoned(event.getAnimal())) event.setCanceled(true);
    }

    /**
     * Applies the spawn depth limits to natural and world-generation spawns, and keeps most
     * creepers off the sunlit surface.
     */
    private static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        EntitySpawnReason reason = event.getSpawnType();
        // Spawners, eggs, commands and other reasons are never limited by depth or the creeper
        // rule.
        if (reason != EntitySpawnReason.NATURAL && reason != EntitySpawnReason.CHUNK_GENERATION) return;
        Mob mob = event.getEntity();
        Level level = event.getLevel().getLevel();
        // Null when the mob type has no spawn depth entry, which counts as no limit.
        SpawnDepth depth = BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(mob.getType()).getData(SPAWN_DEPTH);
        // A blood moon lifts the depth limit for natural spawns, but not the creeper rule below.
        if (!depthAllows(depth, level.dimension(), event.getY())
                && !(reason == EntitySpawnReason.NATURAL && Lunar.bloodMoonSpawn(level, mob.getType(), mob.blockPosition()))) {
            // Fails only when the depth forbids it and no natural blood moon spawn applies.
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        } else if (mob.getType() == EntityTypes.CREEPER && level.isBrightOutside()
                && level.canSeeSky(mob.blockPosition()) && mob.getRandom().nextInt(4) != 0) {
            // Only one in four creepers may spawn under open daytime sky.
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    /** True when the mob has no depth limit, is outside the overworld, or is deep enough. */
    static boolean depthAllows(@Nullable SpawnDepth depth, ResourceKey<Level> dimension, double y) {
        // Compares with the mapped depth, not the raw max_y from the data map.
        return depth == null || dimension != Level.OVERWORLD || y <= Formulas.mapDepth(depth.maxY());
    }

    /** Silver weapons and silver arrows deal bonus damage to undead and immaterial mobs. */
    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.is(EntityTypeTags.UNDEAD) && !entity.is(MobContent.IMMATERIAL)) return;
        var weapon = event.getSource().getWeaponItem();
        // Only tools whose stats report silver count; items without tool stats never do.
        boolean silver = weapon != null && ToolStats.of(weapon).filter(stats -> stats.material() == Material.SILVER).isPresent();
        if (silver || Archery.isSilverArrow(event.getSource().getDirectEntity())) {
            // The bonus is a fraction added to 1: a config value of 0.5 gives 1.5 times the
            // damage.
            event.setAmount(event.getAmount() * (1 + MiteConfig.SILVER_UNDEAD_BONUS.get().floatValue()));
        }
    }

    public static void register(IEventBus modBus) {
        // Data map types must be registered on the mod bus before any data map is loaded.
        modBus.addListener((RegisterDataMapTypesEvent event) -> event.register(SPAWN_DEPTH));
        modBus.addListener(AiContent::modifyAttributes);
        NeoForge.EVENT_BUS.addListener(AiContent::onJoin);
        NeoForge.EVENT_BUS.addListener(AiContent::onDespawn);
        NeoForge.EVENT_BUS.addListener(AiContent::onTame);
        NeoForge.EVENT_BUS.addListener(AiContent::onPositionCheck);
        NeoForge.EVENT_BUS.addListener(AiContent::onIncomingDamage);
        VanillaMobRules.register();
        MobRules.register();
        SilverfishRules.register();
        SpawnSurfaces.register();
    }
}
