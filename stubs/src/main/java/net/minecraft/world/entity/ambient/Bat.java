// Stand-in for Minecraft's Bat: resting state held plainly; no flight.
package net.minecraft.world.entity.ambient;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class Bat extends Mob {
    public Bat(EntityType<? extends Bat> type, Level level) { super(type, level); }
    private boolean resting;
    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 6.0); }
    public static boolean checkBatSpawnRules(EntityType<?> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Minecraft also rejects about half of attempts by a random coin flip in most cases; this
        // stub keeps only the height, light and mob checks.
        return pos.getY() < level.getSeaLevel() && level.getMaxLocalRawBrightness(pos) <= random.nextInt(4) && Mob.checkMobSpawnRules(type, level, reason, pos, random);
    }
    public void setResting(boolean resting) { this.resting = resting; }
    @Override protected void customServerAiStep(ServerLevel level) {}
    /**
     * These three sounds are null in this stub, where Minecraft gives the bat's own sounds.
     */
    @Override public SoundEvent getAmbientSound() { return null; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Override protected SoundEvent getDeathSound() { return null; }
}
