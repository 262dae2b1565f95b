// Stand-in for Minecraft's Zombie: the zombie frame with its overridable hooks; no AI.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Zombie base with the real attribute values but no behaviour. addBehaviourGoals,
 * randomizeReinforcementsChance and handleAttributes are empty, and finalizeSpawn passes 0 where
 * the real one passes the difficulty's special multiplier.
 */
public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
    }
    @Override protected void registerGoals() { addBehaviourGoals(); }
    protected void addBehaviourGoals() {}
    protected void randomizeReinforcementsChance() {}
    protected void handleAttributes(float difficultyModifier, EntitySpawnReason spawnReason) {}
    protected boolean convertsInWater() { return true; }
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        populateDefaultEquipmentSlots(getRandom(), difficulty);
        randomizeReinforcementsChance();
        handleAttributes(0f, spawnReason);
        return data;
    }
    @Override protected SoundEvent getAmbientSound() { return null; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Override protected SoundEvent getDeathSound() { return null; }
    protected SoundEvent getStepSound() { return null; }
    public static class ZombieGroupData implements SpawnGroupData {
        public final boolean isBaby, canSpawnJockey;
        public ZombieGroupData(boolean isBaby, boolean canSpawnJockey) { this.isBaby = isBaby; this.canSpawnJockey = canSpawnJockey; }
    }
}
