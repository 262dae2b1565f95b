/*
 * Defines a heavier Longdead with an XP multiplier of 5, 24 health and 8 damage, and it adds a
 * sword and chestplate on top of the helmet the parent equips.
 */
package dev.mite.entity.mob;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * A stronger longdead that also carries an ancient metal sword and chestplate.
 */
public class LongdeadGuardian extends Longdead {
    public LongdeadGuardian(EntityType<? extends LongdeadGuardian> type, Level level) {
        super(type, level, 5);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Twice the longdead's health and harder hits.
        return attributes(24.0, 8.0, 0.29);
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // super runs first, so the parent's equipment, including the helmet, is in place before
        // the main hand and chest are set.
        super.populateDefaultEquipmentSlots(random, difficulty);
        setItemSlot(EquipmentSlot.MAINHAND, ancientMetal("sword"));
        setItemSlot(EquipmentSlot.CHEST, ancientMetal("chestplate"));
    }
}
