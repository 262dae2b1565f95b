// Stand-in for Minecraft's EnchantmentHelper: reads and changes an item's enchantments and runs the simple value effects.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.effects.AddValue;
import net.minecraft.world.item.enchantment.effects.ApplyMobEffect;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    @FunctionalInterface
    public interface EnchantmentVisitor { void accept(Holder<Enchantment> enchantment, int level); }

    @FunctionalInterface
    public interface EnchantmentInSlotVisitor { void accept(Holder<Enchantment> enchantment, int level, EnchantedItemInUse item); }

    public record EnchantedItemInUse(ItemStack itemStack, EquipmentSlot inSlot, LivingEntity owner) {}

    public static DataComponentType<ItemEnchantments> getComponentType(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) { return stack.getOrDefault(getComponentType(stack), ItemEnchantments.EMPTY); }

    public static boolean hasAnyEnchantments(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty()
                || !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) { stack.set(getComponentType(stack), enchantments); }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> change) {
        DataComponentType<ItemEnchantments> type = getComponentType(stack);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(stack.getOrDefault(type, ItemEnchantments.EMPTY));
        change.accept(m);
        ItemEnchantments result = m.toImmutable();
        stack.set(type, result);
        return result;
    }

    public static void runIterationOnItem(ItemStack stack, EnchantmentVisitor visitor) {
        for (var e : stack.getEnchantments().entrySet()) visitor.accept(e.getKey(), e.getValue());
    }

    public static void runIterationOnEquipment(LivingEntity entity, EnchantmentInSlotVisitor visitor) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            for (var e : stack.getEnchantments().entrySet())
                if (e.getKey().value().definition().slots().stream().anyMatch(g -> g.test(slot)))
                    visitor.accept(e.getKey(), e.getValue(), new EnchantedItemInUse(stack, slot, entity));
        }
    }

    private static float sumValue(ItemStack stack, DataComponentType<List<ConditionalEffect<?>>> type, float base) {
        float v = base;
        for (var e : stack.getEnchantments().entrySet()) {
            List<ConditionalEffect<?>> list = e.getKey().value().effects().get(type);
            if (list == null) continue;
            // Only AddValue effects apply here and their requirements are ignored, whereas the
            // game applies every value effect whose conditions hold.
            for (ConditionalEffect<?> c : list) if (c.effect() instanceof AddValue a) v = a.process(e.getValue(), v);
        }
        return v;
    }

    public static int getFishingLuckBonus(ServerLevel level, ItemStack stack, Entity entity) { return (int) sumValue(stack, EnchantmentEffectComponents.FISHING_LUCK_BONUS, 0f); }

    public static float getFishingTimeReduction(ServerLevel level, ItemStack stack, Entity entity) { return sumValue(stack, EnchantmentEffectComponents.FISHING_TIME_REDUCTION, 0f); }

    public static int processAmmoUse(ServerLevel level, ItemStack weapon, ItemStack ammo, int count) {
        return Math.max(0, (int) sumValue(weapon, EnchantmentEffectComponents.AMMO_USE, count));
    }

    public static void doPostAttackEffects(ServerLevel level, Entity victim, DamageSource source) {
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = attacker.getItemBySlot(slot);
            for (var e : stack.getEnchantments().entrySet()) {
                List<TargetedConditionalEffect<?>> list = e.getKey().value().effects().get(EnchantmentEffectComponents.POST_ATTACK);
                if (list == null) continue;
                for (TargetedConditionalEffect<?> t : list) {
                    // Only the attacker's ApplyMobEffect effects run here, with no check of
                    // requirements or of the enchantment's slots; the game also runs the victim's
                    // enchantments and checks both.
                    if (t.enchanted() != EnchantmentTarget.ATTACKER) continue;
                    Entity target = t.affected() == EnchantmentTarget.VICTIM ? victim : attacker;
                    if (t.effect() instanceof ApplyMobEffect m && target instanceof LivingEntity living) m.apply(e.getValue(), living);
                }
            }
        }
    }
}
