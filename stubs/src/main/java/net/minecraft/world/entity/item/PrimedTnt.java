// Stand-in for Minecraft's PrimedTnt: lit TNT with its fuse and owner; its tick burns the fuse down, then it explodes as TNT.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }
    private int fuse = 80;
    private LivingEntity owner;
    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityTypes.TNT, level);
        // Starts still; Minecraft's primed TNT gets a small random hop.
        setPos(x, y, z);
        this.owner = owner;
    }
    /** Each tick takes one from the fuse; at none left the TNT is gone and, on the server, explodes with power 4 as itself. */
    @Override public void tick() {
        super.tick();
        if (--fuse > 0) return;
        discard();
        if (!level().isClientSide()) level().explode(this, getX(), getY(0.0625), getZ(), 4.0F, Level.ExplosionInteraction.TNT);
    }
}
