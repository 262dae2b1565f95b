package dev.mite.entity.mob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A {@link VampireBat} that is killed outright in sunlight, like the Shadow.
 *
 * @see VampireBat
 */
public class Nightwing extends VampireBat {
    public Nightwing(EntityType<? extends Nightwing> type, Level level) {
        super(type, level, 10);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // The sunlight check runs once a second rather than every tick.
        if (tickCount % 20 == 0 && Shadow.inSunlight(this)) kill(level);
    }
}
