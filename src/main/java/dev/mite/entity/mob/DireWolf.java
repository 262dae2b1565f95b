package dev.mite.entity.mob;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NonTameRandomTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * A tougher {@link Wolf} that hunts players while wild, never breeds and, once tamed, never
 * despawns.
 */
public class DireWolf extends Wolf {
    /** Maximum health when wild and when tamed. */
    public static final double WILD_HEALTH = 16.0;
    /**
     * TAME_HEALTH becomes the max health once tamed. Wild dire wolves keep WILD_HEALTH.
     */
    public static final double TAME_HEALTH = 24.0;

    public DireWolf(EntityType<? extends DireWolf> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Wolf.createAttributes()
                .add(Attributes.MAX_HEALTH, WILD_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerGoals() {
        // Everything from Wolf, plus hunting players while untamed.
        super.registerGoals();
        // Priority 4 places this goal among the wolf's own target goals. NonTameRandomTargetGoal
        // stops acting once the wolf is tamed.
        this.targetSelector.addGoal(4, new NonTameRandomTargetGoal<>(this, Player.class, false, null));
    }

    protected void applyTamingSideEffects() {
        // Set the base rather than add to it, so repeated calls give the same result.
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(this.isTame() ? TAME_HEALTH : WILD_HEALTH);
        if (this.isTame()) {
            // Taming restores health to the full 24. A wild wolf keeps its current health, even if
            // the max is lowered.
            this.setHealth((float) TAME_HEALTH);
        }
    }

    /**
     * Twice a wolf's experience.
     */
    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        return 2 * super.getBaseExperienceReward(level);
    }

    /**
     * This never accepts a partner. getBreedOffspring also returns null, so no path produces a
     * pup.
     */
    public boolean canMate(Animal partner) {
        // Dire wolves never breed.
        return false;
    }

    @Override
    public @Nullable Wolf getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }

    @Override
    public boolean isEquippableInSlot(ItemStack stack, EquipmentSlot slot) {
        // Also accept body armor that a wolf could wear, if this mob uses the body slot.
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        // Checking the body slot, canUseSlot, and the wolf entity type lets the dire wolf wear
        // wolf armor. Other stacks fall back to the Wolf rules.
        return super.isEquippableInSlot(stack, slot)
                || (equippable != null && slot == EquipmentSlot.BODY
                        && equippable.slot() == slot && this.canUseSlot(slot)
                        && equippable.canBeEquippedBy(EntityTypes.WOLF.builtInRegistryHolder()));
    }

    public boolean removeWhenFarAway(double distToNearestPlayer) {
        // Tamed dire wolves persist; wild ones may despawn.
        return !this.isTame();
    }

    @Override
    public void checkDespawn() {
        // A tame dire wolf skips every despawn check, not just the distance check in
        // removeWhenFarAway.
        if (!this.isTame()) {
            super.checkDespawn();
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return MobSounds.get(this.getType(), MobSounds.Kind.AMBIENT, super.getAmbientSound());
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return MobSounds.get(this.getType(), MobSounds.Kind.HURT, super.getHurtSound(source));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return MobSounds.get(this.getType(), MobSounds.Kind.DEATH, super.getDeathSound());
    }
}
