// Stand-in for Minecraft's Wolf: a tamable animal tamed with a bone, its owner putting body armour on it, and taming side effects; no anger or animation state.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }
    /**
     * Always null here; in Minecraft this gives the collar's dye colour, red unless dyed.
     */
    public net.minecraft.world.item.DyeColor getCollarColor() { return null; }
    /**
     * Fixed at the calm untamed angle; Minecraft raises it when angry and lowers it as a tamed
     * wolf loses health.
     */
    public float getTailAngle() { return (float) Math.PI / 5; }
    public float getHeadRollAngle(float partialTick) { return 0f; }
    public float getShakeAnim(float partialTick) { return 0f; }
    public float getWetShade(float partialTick) { return 1f; }
    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 8.0).add(Attributes.ATTACK_DAMAGE, 4.0); }
    @Override public Wolf getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Wolf) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
    public boolean isAngry() { return false; }
    @Override public net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame() && stack.is(net.minecraft.world.item.Items.BONE)) {
            stack.consume(1, player);
            if (getRandom().nextInt(3) == 0 && !net.neoforged.neoforge.event.EventHooks.onAnimalTame(this, player)) {
                tame(player);
                setTarget(null);
                setOrderedToSit(true);
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        if (isTame() && getOwner() == player && !isBaby() && !isWearingBodyArmor() && isEquippableInSlot(stack, EquipmentSlot.BODY)) {
            setItemSlot(EquipmentSlot.BODY, stack.copyWithCount(1));
            stack.consume(1, player);
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }
    @Override protected void applyTamingSideEffects() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(isTame() ? 40.0 : 8.0);
        if (isTame()) setHealth(getMaxHealth());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(4.0);
    }
    public ItemStack getBodyArmorItem() { return getItemBySlot(EquipmentSlot.BODY); }
    public boolean isWearingBodyArmor() { return !getBodyArmorItem().isEmpty(); }
    @Override protected SoundEvent getAmbientSound() { return null; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Override protected SoundEvent getDeathSound() { return null; }
    @Override public boolean isFood(ItemStack stack) { return isFood(stack, "meat", "beef", "cooked_beef", "porkchop", "cooked_porkchop", "chicken", "cooked_chicken", "mutton", "cooked_mutton", "rabbit", "cooked_rabbit", "rotten_flesh"); }
}
