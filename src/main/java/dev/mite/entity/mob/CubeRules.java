package dev.mite.entity.mob;

import dev.mite.config.MiteConfig;
import dev.mite.mixin.AbstractCubeMobAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.cubemob.AbstractCubeMob;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Rules for slimes and magma cubes: slimes hunt villagers and animals, cubes knock wall torches down
 * when they bump into walls, ordinary slimes dissolve items they touch, acidic cubes corrode weapons
 * that strike them and destroy arrows, and slimes strip the wool of sheep they hurt.
 */
public final class CubeRules {
    private CubeRules() {
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Slime slime)) {
            return;
        }
        // Villagers get a higher priority (2) than animals (4).
        slime.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(slime, AbstractVillager.class, true));
        slime.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(slime, Animal.class, true));
    }

    private static void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractCubeMob cube) || !(cube.level() instanceof ServerLevel level)) {
            return;
        }
        // Other AbstractCubeMob subtypes are left alone.
        if (!(cube instanceof Slime) && !(cube instanceof MagmaCube)) {
            return;
        }
        if (cube.horizontalCollision) {
            knockTorches(level, cube);
        }
        // Only Slime gets contact damage and dissolving; magma cubes only knock torches.
        if (cube instanceof Slime slime) {
            // Players and iron golems are already hurt on contact by vanilla; this covers the other targets.
            if (slime.getTarget() instanceof LivingEntity prey
                    && !(prey instanceof Player)
                    && !(prey instanceof IronGolem)
                    && slime.getBoundingBox().inflate(0.1).intersects(prey.getBoundingBox())
                    && ((AbstractCubeMobAccessor) slime).mite$canDealDamage()) {
                ((AbstractCubeMobAccessor) slime).mite$dealDamage(prey);
            }
            // Ordinary slimes dissolve the items they sit on.
            if (!(slime instanceof GelatinousCube) && slime.tickCount % 10 == 0 && MiteConfig.GELATINOUS_DISSOLVE_ITEMS.get()) {
                // Checked every 10 ticks so the entity query stays cheap.
                level.getEntitiesOfClass(ItemEntity.class, slime.getBoundingBox(),
                        item -> GelatinousCube.dissolves(false, item.getItem())).forEach(item -> {
                    item.discard();
                    slime.playSound(SoundEvents.GENERIC_EXTINGUISH_FIRE, 0.5f, 1.5f);
                });
            }
        }
    }

    /**
     * Breaks the wall torches beside the cube and drops them as items, if the cube may grief.
     */
    public static void knockTorches(ServerLevel level, AbstractCubeMob cube) {
        if (!EventHooks.canEntityGrief(level, cube)) {
            return;
        }
        // Slightly wider than the hitbox, so torches on the wall it bumps into are caught.
        BlockPos.betweenClosedStream(cube.getBoundingBox().inflate(0.3, 0, 0.3))
                .filter(p -> wallTorch(level.getBlockState(p)))
                .map(BlockPos::immutable)
                .toList()
                .forEach(p -> level.destroyBlock(p, true, cube));
    }

    static boolean wallTorch(BlockState state) {
        // Standing torches are left in place; only wall-mounted torches and redstone wall torches
        // count.
        return state.getBlock() instanceof WallTorchBlock || state.getBlock() instanceof RedstoneWallTorchBlock;
    }

    /** Whether the slime is a gelatinous cube of an acidic kind. */
    static boolean acidic(Slime slime) {
        return slime instanceof GelatinousCube cube && cube.kind.acidic();
    }

    private static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        ItemStack held = player.getMainHandItem();
        if (!player.level().isClientSide()
                && event.getTarget() instanceof Slime slime
                && GelatinousCube.dissolves(acidic(slime), held)) {
            GelatinousCube.corrode(held, player, EquipmentSlot.MAINHAND);
        }
    }

    private static void onImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow) || arrow.level().isClientSide()) {
            return;
        }
        if (event.getRayTraceResult() instanceof EntityHitResult hit
                && hit.getEntity() instanceof Slime slime
                && acidic(slime)) {
            arrow.playSound(SoundEvents.GENERIC_EXTINGUISH_FIRE, 0.5f, 1.5f);
            arrow.discard();
            // Cancelling the impact stops the arrow from dealing damage after it has been
            // discarded.
            event.setCanceled(true);
        }
    }

    private static void onDamage(LivingDamageEvent.Post event) {
        // Slimes strip the wool off sheep they hurt.
        if (event.getEntity() instanceof Sheep sheep
                && event.getSource().getEntity() instanceof Slime
                && event.getInflictedDamage() > 0) {
            sheep.setSheared(true);
        }
    }

    static void register() {
        NeoForge.EVENT_BUS.addListener(CubeRules::onJoin);
        NeoForge.EVENT_BUS.addListener(CubeRules::onTick);
        NeoForge.EVENT_BUS.addListener(CubeRules::onAttack);
        NeoForge.EVENT_BUS.addListener(CubeRules::onImpact);
        NeoForge.EVENT_BUS.addListener(CubeRules::onDamage);
    }
}
