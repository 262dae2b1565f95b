// Stand-in for Minecraft's LightningBolt: a bolt entity that strikes the entities within its reach on its tick and goes away; no fire or flashes.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    /** Strikes each live entity within 3 blocks of it (6 more above) through its thunderHit, then goes away. */
    @Override public void tick() {
        super.tick();
        if (level() instanceof ServerLevel level) {
            AABB reach = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3);
            for (Entity e : level.getEntities(this, reach, Entity::isAlive)) e.thunderHit(level, this);
        }
        // Minecraft's bolt lasts several ticks; this one goes after one.
        discard();
    }
}
