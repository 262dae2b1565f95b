package dev.mite.entity.mob;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.BaseTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.EventHooks;

/**
 * An undead light-sucker. It is killed outright in sunlight, heals 1 HP each second while the
 * light around it is at most {@link #DARK_LIGHT}, and each second (where mobs may grief) puts out
 * one lit candle or torch within {@link #SNUFF_RADIUS} blocks.
 *
 * <p>On a hit it saps: 30 seconds of Weakness and 5 seconds of Darkness, except against
 * silver-armored targets.
 */
public class Shadow extends MiteZombie {
    public static final int WEAKNESS_TICKS = 600;
    public static final int DARKNESS_TICKS = 100;
    /// the light level at or below which it heals, and how far it reaches for lights
    public static final int DARK_LIGHT = 4;
    public static final int SNUFF_RADIUS = 3;

    public Shadow(EntityType<? extends Shadow> type, Level level) {
        super(type, level, 2);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return attributes(20, 5, 0.23);
    }

    /// On the surface while it is daylight, with the sky open above
    public boolean inSunlight() { return inSunlight(this); }

    /// The shared sunlight test, also used by other mobs that die in the sun.
    public static boolean inSunlight(Entity e) {
        // All four conditions must hold: monsters burn here, brightness is above 0.5, the mob is
        // not wet, and the sky is visible from its eye level.
        return e.level().environmentAttributes().getValue(EnvironmentAttributes.MONSTERS_BURN, e.position())
                && e.getLightLevelDependentMagicValue() > .5f && !e.isInWaterOrRain()
                && e.level().canSeeSky(BlockPos.containing(e.getX(), e.getEyeY(), e.getZ()));
    }

    /// The lights it goes after: a lit candle, or a torch that gives off light.
    static boolean snuffable(BlockState state, Level level, BlockPos pos) {
        return AbstractCandleBlock.isLit(state)
                || state.getBlock() instanceof BaseTorchBlock && state.getLightEmission(level, pos) > 0;
    }

    /// Put out a candle, or break a torch (dropping it)
    private void snuff(ServerLevel level, BlockPos pos) {
        var state = level.getBlockState(pos);
        if (AbstractCandleBlock.isLit(state)) AbstractCandleBlock.extinguish(null, state, level, pos);
        else level.destroyBlock(pos, true, this);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (tickCount % 20 == 0) everySecond(level);
    }

    /// The once-a-second half of the tick: die in sunlight, heal in the dark, snuff one light.
    void everySecond(ServerLevel level) {
        // The early return after kill stops a dead Shadow from healing or snuffing.
        if (inSunlight()) { kill(level); return; }
        // Light is read at the Shadow's own block. A value of DARK_LIGHT or less counts as dark.
        if (level.getMaxLocalRawBrightness(blockPosition()) <= DARK_LIGHT) heal(1);
        // The healing above still happens where griefing is off. Only the snuffing is gated.
        if (!EventHooks.canEntityGrief(level, this)) return;
        // The scan covers ±3 on x and z and -1 to +2 on y, which is 7x4x7 blocks. Only the first
        // match is snuffed each second.
        BlockPos.betweenClosedStream(blockPosition().offset(-SNUFF_RADIUS, -1, -SNUFF_RADIUS),
                        blockPosition().offset(SNUFF_RADIUS, 2, SNUFF_RADIUS))
                .filter(p -> snuffable(level.getBlockState(p), level, p))
                .findFirst()
                .ifPresent(p -> snuff(level, p.immutable()));
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        if (hit && target instanceof LivingEntity living && !Wight.wearsSilver(living)) {
            // silver-armored targets are spared these effects
            living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, WEAKNESS_TICKS), this);
            living.addEffect(new MobEffectInstance(MobEffects.DARKNESS, DARKNESS_TICKS), this);
        }
        return hit;
    }
}
