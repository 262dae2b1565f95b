// Stand-in for Minecraft's HealOrHarmMobEffect: the instant health (or harm) effect, acting at once by its amplifier.
package net.minecraft.world.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jspecify.annotations.Nullable;

class HealOrHarmMobEffect extends MobEffect {
    private final boolean isHarm;

    HealOrHarmMobEffect(boolean beneficial, int color, boolean isHarm) { super(beneficial, color); this.isHarm = isHarm; }

    public void applyInstantenousEffect(ServerLevel level, @Nullable Entity source, @Nullable Entity indirectSource, LivingEntity entity,
                                        int amplifier, double health) {
        // Harm here uses 4 << amplifier rather than Minecraft's 6 << amplifier, and undead are
        // never inverted.
        float amount = (float) (health * (4 << amplifier));
        if (isHarm) entity.hurtServer(level, entity.damageSources().magic(), amount);
        else entity.heal(amount);
    }
}
