/*
 * Defines a skeleton-based mob with an ancient metal helmet, ancient metal arrows in place of
 * plain ones and tripled XP. It also holds the static attribute and item helpers that
 * LongdeadGuardian reuses. Subclasses pass their own XP multiplier through the protected
 * constructor and build their stats with attributes, which adds a follow range of 40 to the
 * AbstractSkeleton defaults.
 */
package dev.mite.entity.mob;

import dev.mite.MiteMod;
import dev.mite.underworld.UnderworldContent;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A skeleton in an ancient metal helmet that shoots ancient metal arrows.
 */
public class Longdead extends AbstractSkeleton {
    public Longdead(EntityType<? extends Longdead> type, Level level) {
        this(type, level, 3);
    }

    /**
     * xpReward is multiplied once, after super has set the base value; the public constructor
     * passes 3 and LongdeadGuardian passes 5.
     */
    protected Longdead(EntityType<? extends Longdead> type, Level level, int xpMultiplier) {
        super(type, level);
        xpReward *= xpMultiplier;
    }

    /**
     * It is package-private, so only types in this package, such as LongdeadGuardian, build their
     * stats through it.
     */
    static AttributeSupplier.Builder attributes(double health, double damage, double speed) {
        return AbstractSkeleton.createAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ATTACK_DAMAGE, damage)
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return attributes(12.0, 6.0, 0.29);
    }

    /**
     * The id is built from the prefix ancient_metal_ plus the suffix in the mod namespace, so
     * "helmet" looks up ancient_metal_helmet, and each suffix used needs an item registered under
     * that id.
     */
    static ItemStack ancientMetal(String item) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("ancient_metal_" + item)));
    }

    // Ancient-metal helmet always; sword/chestplate on the upgraded guardian.
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // The helmet is set after super, so it replaces anything super put in the head slot.
        super.populateDefaultEquipmentSlots(random, difficulty);
        setItemSlot(EquipmentSlot.HEAD, ancientMetal("helmet"));
    }

    // Plain arrows are swapped for ancient metal arrows.
    @Override
    public ItemStack getProjectile(ItemStack weapon) {
        ItemStack projectile = super.getProjectile(weapon);
        // Only a plain arrow is swapped; other arrow items and an empty stack pass through
        // unchanged.
        return projectile.is(Items.ARROW) ? new ItemStack(UnderworldContent.ANCIENT_METAL_ARROW.get()) : projectile;
    }

    // Skeleton sounds unless MobSounds has ones for this type.
    @Override
    protected SoundEvent getAmbientSound() {
        return MobSounds.get(getType(), MobSounds.Kind.AMBIENT, SoundEvents.SKELETON_AMBIENT);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return MobSounds.get(getType(), MobSounds.Kind.HURT, SoundEvents.SKELETON_HURT);
    }

    @Override
    protected SoundEvent getDeathSound() {
        return MobSounds.get(getType(), MobSounds.Kind.DEATH, SoundEvents.SKELETON_DEATH);
    }

    @Override
    protected SoundEvent getStepSound() {
        // The step sound has no MobSounds lookup, unlike the three sounds above.
        return SoundEvents.SKELETON_STEP;
    }
}
