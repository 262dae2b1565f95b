package dev.mite.combat;

import dev.mite.core.Material;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import org.jspecify.annotations.Nullable;

/**
 * Armor-material hazards: metal armor wears out fast in lava and gives
 * no protection against fire, leather burns up in fire, and silver
 * armor can ward off poison.
 */
public final class ArmorHazards {

    /**
     * Multiplier on durability use when lava hits metal armor.
     */
    public static final int LAVA_WEAR_FACTOR = 10;

    private ArmorHazards() {}

    private static @Nullable Material material(ItemStack stack) {
        // Returns null for any stack whose item matches no registered armor entry, including empty
        // slots.
        return CombatContent.ARMORS.stream()
                .filter(a -> a.item().get() == stack.getItem())
                .map(CombatContent.ArmorEntry::material)
                .findFirst()
                .orElse(null);
    }

    public static int silverPieces(LivingEntity entity) {
        int n = 0;
        for (ArmorType t : CombatContent.PIECES) {
            if (material(entity.getItemBySlot(t.getSlot())) == Material.SILVER) n++;
        }
        return n;
    }

    private static boolean metal(@Nullable Material m) {
        return m != null && m.isMetal();
    }

    /**
     * Armor value contributed by worn metal pieces ({@link Material#isMetal}).
     * Players use {@link ItemStack#getAttributeModifiers}; mobs read the
     * stack's attribute modifier component and count only half of it.
     */
    public static double metalArmor(LivingEntity entity) {
        double sum = 0;
        for (ArmorType t : CombatContent.PIECES) {
            EquipmentSlot slot = t.getSlot();
            ItemStack stack = entity.getItemBySlot(slot);
            if (!metal(material(stack))) continue;
            // Example: a mob in a metal piece whose modifiers sum to 6 armor counts 3; a player
            // counts the full 6.
            sum += entity instanceof Mob
                    ? 0.5 * stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                            .compute(Attributes.ARMOR, 0.0, slot)
                    : stack.getAttributeModifiers().compute(Attributes.ARMOR, 0.0, slot);
        }
        return sum;
    }

    /** Fire-and-lava wear multiplier on the material's durability use. */
    static float wearFactor(DamageSource source, ItemStack stack) {
        Material m = material(stack);
        if (metal(m) && source.is(DamageTypeTags.IS_FIRE)) {
            // Fire alone causes no wear; lava wears every metal but adamantium.
            return source.is(DamageTypes.LAVA) && m != Material.ADAMANTIUM ? LAVA_WEAR_FACTOR : 0f;
        }
        return 1f;
    }

    /** Leather can be destroyed by any fire; metal only by lava. */
    static boolean canDestroy(DamageSource source, ItemStack stack) {
        Material m = material(stack);
        // Stacks of no known material, and metal under plain fire, are never destroyed here.
        return m == Material.LEATHER
                ? source.is(DamageTypeTags.IS_FIRE)
                : metal(m) && source.is(DamageTypes.LAVA);
    }

    /** Each worn silver piece gives a one-in-four chance to block poison. */
    static void onEffect(MobEffectEvent.Applicable event) {
        LivingEntity e = event.getEntity();
        if (!event.getEffectInstance().is(MobEffects.POISON)) return;
        // With n silver pieces, poison is blocked when a draw from 0 to 3 is below n: one piece
        // blocks 1 in 4, four pieces always block.
        if (e.getRandom().nextInt(4) < silverPieces(e)) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    /**
     * Replaces the armor reduction for fire damage, leaving out metal
     * armor, and for all damage to players, which use their own armor
     * formula.
     */
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity e = event.getEntity();
        boolean fire = event.getSource().is(DamageTypeTags.IS_FIRE);
        // Only fire damage or any damage to a player gets a replacement; other mob damage keeps
        // the default armor reduction.
        if (!fire && !(e instanceof Player)) return;
        // The modifier returns how much armor removes, so it gives back damage minus
        // damage-after-armor; returning the incoming reduction unchanged keeps armor-bypassing
        // damage as the container had it.
        event.addReductionModifier(DamageContainer.Reduction.ARMOR, (c, reduction) -> {
            if (c.getSource().is(DamageTypeTags.BYPASSES_ARMOR)) return reduction;
            // For fire, metal pieces are subtracted from the armor attribute, clamped at zero so a
            // lower attribute value cannot go negative; for non-fire player damage the full
            // attribute value counts.
            double armor = Math.max(0, e.getAttributeValue(Attributes.ARMOR) - (fire ? metalArmor(e) : 0));
            float damage = c.getNewDamage();
            return damage - (e instanceof Player
                    ? CombatFormulas.damageAfterArmor(damage, armor, e.getRandom().nextFloat())
                    : CombatRules.getDamageAfterAbsorb(e, damage, c.getSource(),
                            (float) Math.floor(armor), (float) e.getAttributeValue(Attributes.ARMOR_TOUGHNESS)));
        });
    }

    static void register() {
        NeoForge.EVENT_BUS.addListener(ArmorHazards::onEffect);
        NeoForge.EVENT_BUS.addListener(ArmorHazards::onIncomingDamage);
    }
}
