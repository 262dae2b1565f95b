/*
 * An older, stronger bone lord: it gets twice the base experience, larger attribute values, and it
 * summons longdead instead of skeletons.
 */
package dev.mite.entity.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * Tougher skeletal summoner with larger health and damage pool.
 */
public class AncientBoneLord extends BoneLord {
    public AncientBoneLord(EntityType<? extends AncientBoneLord> type, Level level) {
        // The 2 feeds the protected BoneLord constructor's experience multiplier, so the reward is
        // doubled rather than tripled as in a plain BoneLord.
        super(type, level, 2);
    }

    /** @see Longdead#attributes */
    public static AttributeSupplier.Builder createAttributes() {
        return Longdead.attributes(24, 8, 0.27);
    }

    @Override
    protected EntityType<? extends Mob> minion() {
        // Both the summon goal and the recall search use this type.
        return MobContent.LONGDEAD.get();
    }
}
