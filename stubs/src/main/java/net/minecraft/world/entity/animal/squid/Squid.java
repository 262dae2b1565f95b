// Stand-in for Minecraft's Squid: a water creature.
package net.minecraft.world.entity.animal.squid;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Squid extends AgeableMob {
    public Squid(EntityType<? extends Squid> type, Level level) { super(type, level); }
    // Where the squid swims next; its swimming is not simulated.
    private net.minecraft.world.phys.Vec3 movementVector = net.minecraft.world.phys.Vec3.ZERO;
    @Override public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }
}
