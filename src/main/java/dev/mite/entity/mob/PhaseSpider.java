package dev.mite.entity.mob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.level.Level;

/**
 * A spider that blinks partway along the path it is already walking and sometimes sidesteps
 * incoming blows.
 */
public class PhaseSpider extends Spider {
    /// ticks between its phases
    public static final int PHASE_INTERVAL = 60;

    /// how many path nodes ahead it blinks
    public static final int PHASE_NODES = 4;

    /// odds that it ducks an incoming hit: 1-in-N
    public static final int DODGE_ODDS = 3;

    /// how far (in blocks) a dodge sidesteps, drawn uniformly both ways
    public static final int DODGE_RANGE = 4;

    public PhaseSpider(EntityType<? extends PhaseSpider> type, Level level) {
        super(type, level);
        // This doubles whatever XP reward the Spider constructor set.
        xpReward *= 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Spider.createAttributes().add(Attributes.MAX_HEALTH, 12).add(Attributes.ATTACK_DAMAGE, 3)
                .add(Attributes.FOLLOW_RANGE, 40);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (tickCount % PHASE_INTERVAL == 0) phase();
    }

    /// Blink up to `PHASE_NODES` nodes ahead along the path it is already walking and resume the
    /// path from there. Returns whether it moved.
    public boolean phase() {
        var path = getNavigation().getPath();
        if (path == null || path.isDone()) return false;
        // The target node is clamped to the last node, so a short path blinks only to its end.
        int node = Math.min(path.getNextNodeIndex() + PHASE_NODES, path.getNodeCount() - 1);
        if (node <= path.getNextNodeIndex()) return false; // we are on the last node
        var dest = path.getEntityPosAtNode(this, node);
        // A failed teleport leaves the path index unchanged, so the spider keeps walking from
        // where it was.
        double speed = getMoveControl().getSpeedModifier();
        if (!randomTeleport(dest.x, dest.y, dest.z, true, p -> false)) return false;
        // The path resumes at the node it landed on, so it does not walk back over the skipped
        // nodes.
        path.setNextNodeIndex(node);
        getNavigation().moveTo(path, speed);
        return true;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // only blows with an attacker behind them can be dodged
        if (source.getEntity() != null && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && !isInvulnerableTo(level, source) && getRandom().nextInt(DODGE_ODDS) == 0) {
            // A successful dodge cancels the whole blow. A failed dodge falls through and takes
            // full damage.
            if (dodge()) return false; // the blow lands on empty air
        }
        return super.hurtServer(level, source, damage);
    }

    /// Sidestep up to `DODGE_RANGE` blocks on X and Z, and up to one block up or down. Tries up to
    /// 16 spots, skipping any that is barely away from the old one.
    public boolean dodge() {
        for (int i = 0; i < 16; i++) {
            // The offset spans ±DODGE_RANGE. For example, 0.9 → (0.4)·8 = +3.2 blocks.
            double x = getX() + (getRandom().nextDouble() - .5) * 2 * DODGE_RANGE;
            double z = getZ() + (getRandom().nextDouble() - .5) * 2 * DODGE_RANGE;
            double y = getY() + getRandom().nextInt(3) - 1;
            // The Manhattan distance must exceed 1, so a tiny hop doesn't count as a dodge.
            if (Math.abs(x - getX()) + Math.abs(z - getZ()) > 1
                    && randomTeleport(x, y, z, true, p -> false)) return true;
        }
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return MobSounds.get(getType(), MobSounds.Kind.AMBIENT, super.getAmbientSound());
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource s) {
        return MobSounds.get(getType(), MobSounds.Kind.HURT, super.getHurtSound(s));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return MobSounds.get(getType(), MobSounds.Kind.DEATH, super.getDeathSound());
    }
}
