/*
 * Revenant is a MiteZombie with its own base stats that, whenever default equipment is populated,
 * overwrites whatever the parent put in its head and chest slots with rusted-iron armor.
 */
package dev.mite.entity.mob;

import dev.mite.combat.CombatContent;
import dev.mite.core.Material;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.Level;

/**
 * An undead man-at-arms that spawns wearing a rusted chainmail helmet and chestplate.
 */
public class Revenant extends MiteZombie {
    public Revenant(EntityType<? extends Revenant> type, Level level) {
        super(type, level, 3);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The mob_attributes game test expects exactly these values (health 30, damage 7, speed
        // 0.26), so change both together.
        return attributes(30, 7, 0.26);
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // The parent runs first so the two slots set below replace its picks, while other slots
        // keep what it chose.
        super.populateDefaultEquipmentSlots(random, difficulty);
        // rusted chainmail helmet and chestplate
        setItemSlot(EquipmentSlot.HEAD, new ItemStack(
                CombatContent.armorItem(Material.RUSTED_IRON, ArmorType.HELMET, true)));
        setItemSlot(EquipmentSlot.CHEST, new ItemStack(
                CombatContent.armorItem(Material.RUSTED_IRON, ArmorType.CHESTPLATE, true)));
    }
}
