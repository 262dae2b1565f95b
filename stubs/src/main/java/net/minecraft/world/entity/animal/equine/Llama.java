// Stand-in for Minecraft's Llama.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/**
 * Eats horse food, unlike Minecraft's llama.
 */
public class Llama extends AbstractHorse {
    public Llama(EntityType<? extends Llama> type, Level level) { super(type, level); }
    @Override public Llama getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Llama) getType().create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
}
