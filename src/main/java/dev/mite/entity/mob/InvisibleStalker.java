/*
 * Defines a zombie-frame mob whose isInvisible always returns true while isInvisibleTo returns
 * false for every player, so the two checks deliberately disagree.
 */
package dev.mite.entity.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A zombie that is always invisible, though players can still see it.
 */
public class InvisibleStalker extends MiteZombie {
    public InvisibleStalker(EntityType<? extends InvisibleStalker> type, Level level) {
        // Passes an XP multiplier of 2, which MiteZombie applies to xpReward.
        super(type, level, 2);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return attributes(20.0, 4.0, 0.23);
    }

    @Override
    public boolean isInvisible() {
        return true;
    }

    @Override
    public boolean isInvisibleTo(Player player) {
        return false;
    }
}
