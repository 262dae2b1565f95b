// Stand-in for Minecraft's Mob: goal selectors, target, equipment drop chances, persistence and spawn hooks held plainly; goals are not ticked.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    protected PathNavigation navigation;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    private final Sensing sensing;
    private LivingEntity target;
    private boolean persistenceRequired, noAi, canPickUpLoot;
    private DropChances dropChances = DropChances.DEFAULT;
    private EntitySpawnReason spawnReason;
    private boolean spawnCancelled;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.sensing = new Sensing(this);
        // Goals are registered for any non-null level here, where Minecraft registers them only on
        // a server level.
        if (level != null) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {}
    /** Whether NeoForge's finalize-spawn event called the spawn off. */
    public boolean isSpawnCancelled() { return spawnCancelled; }
    public void setSpawnCancelled(boolean cancelled) { spawnCancelled = cancelled; }
    /**
     * Plain PathNavigation here; Minecraft's Mob builds a ground navigation by default.
     */
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public Sensing getSensing() { return sensing; }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) {
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return getBoundingBox().inflate(Math.sqrt(2.04) - 0.6, 0, Math.sqrt(2.04) - 0.6).intersects(target.getBoundingBox());
    }

    /** A mob's server step runs its own customServerAiStep (its goals are not ticked); a mob without AI takes none. */
    @Override protected void serverAiStep() { if (!isNoAi() && level() instanceof ServerLevel server) customServerAiStep(server); }
    protected void customServerAiStep(ServerLevel level) {}
    /** The host's despawn check, each tick: on Peaceful a mob whose type is not allowed there goes; else a mob that may
     *  despawn is put to NeoForge's MobDespawnEvent (allow: gone, deny: kept); by default one that may be removed when far away goes beyond 128 blocks
     *  of the nearest player, and past 32 blocks after 600 idle ticks, one time in 800. */
    public void checkDespawn() {
        if (level().getDifficulty() == net.minecraft.world.Difficulty.PEACEFUL && !getType().isAllowedInPeaceful()) { discard(); return; }
        if (isPersistenceRequired() || requiresCustomPersistence() || !(level() instanceof ServerLevel server)) return;
        Player player = level().getNearestPlayer(this, -1.0);
        if (player == null) return;
        var result = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.MobDespawnEvent(this, server)).getResult();
        double distance = player.distanceToSqr(this);
        if (result == net.neoforged.neoforge.event.entity.living.MobDespawnEvent.Result.ALLOW
                || result == net.neoforged.neoforge.event.entity.living.MobDespawnEvent.Result.DEFAULT && removeWhenFarAway(distance)
                && (distance > 128 * 128 || distance > 32 * 32 && getNoActionTime() > 600 && getRandom().nextInt(800) == 0)) discard();
    }
    public boolean removeWhenFarAway(double distance) { return true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void setCanPickUpLoot(boolean v) { canPickUpLoot = v; }
    /**
     * Always false: this stub keeps no leash, unlike Minecraft.
     */
    public boolean isLeashed() { return false; }

    public DropChances getDropChances() { return dropChances; }
    public static net.minecraft.world.item.Item getEquipmentForSlot(EquipmentSlot slot, int tier) {
        String material = switch (tier) { case 0 -> "leather"; case 1, 2 -> "golden"; case 3 -> "chainmail"; case 4 -> "iron"; case 5 -> "diamond"; default -> null; };
        String piece = switch (slot) { case HEAD -> "helmet"; case CHEST -> "chestplate"; case LEGS -> "leggings"; case FEET -> "boots"; default -> null; };
        if (material == null || piece == null) return null;
        return net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.withDefaultNamespace(material + "_" + piece));
    }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances = dropChances.withEquipmentChance(slot, chance); }
    public void setGuaranteedDrop(EquipmentSlot slot) { dropChances = dropChances.withGuaranteedDrop(slot); }
    /**
     * Fixed at 0, unlike Minecraft's idle-tick counter, so the one-in-800 branch of checkDespawn
     * never fires here.
     */
    public int getNoActionTime() { return 0; }
    /**
     * Saves only these three flags; Minecraft's Mob also writes drop chances, handedness and leash
     * data.
     */
    @Override protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("CanPickUpLoot", canPickUpLoot);
        output.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) output.putBoolean("NoAI", true);
    }
    @Override protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        canPickUpLoot = input.getBooleanOr("CanPickUpLoot", false);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        noAi = input.getBooleanOr("NoAI", false);
    }
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public void swingForAttack(InteractionHand hand) { swing(hand); }
    @Override public void restoreFrom(Entity other) {
        super.restoreFrom(other);
        if (other instanceof Mob o) { persistenceRequired = o.persistenceRequired; noAi = o.noAi; canPickUpLoot = o.canPickUpLoot; dropChances = o.dropChances; }
    }
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {}

    /**
     * Only records the reason; Minecraft's also rolls a follow-range bonus and left-handedness.
     */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData) {
        this.spawnReason = spawnReason;
        return spawnGroupData;
    }
    public EntitySpawnReason getSpawnType() { return spawnReason; }
    public void setSpawnReason(EntitySpawnReason reason) { spawnReason = reason; }
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) { return getWalkTargetValue(blockPosition(), level) >= 0.0F; }
    /** No liquid anywhere in the mob's box, and nothing else in the way. */
    public boolean checkSpawnObstruction(LevelReader level) {
        return BlockPos.betweenClosedStream(getBoundingBox()).allMatch(pos -> level.getFluidState(pos).isEmpty()) && level.isUnobstructed(this);
    }
    public static boolean checkMobSpawnRules(EntityType<?> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return EntitySpawnReason.isSpawner(reason) || level.getBlockState(pos.below()).isValidSpawn(level, pos.below(), type);
    }
    public float getWalkTargetValue(BlockPos pos, LevelReader level) { return 0f; }
    public float getWalkTargetValue(BlockPos pos) { return getWalkTargetValue(pos, level()); }

    @Override protected int getBaseExperienceReward(ServerLevel level) { return xpReward; }
    public InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    /**
     * Goes straight to mobInteract, skipping the leash and other checks Minecraft's runs first.
     */
    public final InteractionResult interact(Player player, InteractionHand hand) { return mobInteract(player, hand); }
    protected SoundEvent getAmbientSound() { return null; }

    public <T extends Mob> T convertTo(EntityType<T> type, ConversionParams params, ConversionParams.AfterConversion<T> after) {
        if (isRemoved()) return null;
        T mob = type.create(level(), EntitySpawnReason.CONVERSION);
        if (mob == null) return null;
        mob.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        // Carries over only position, equipment, name, tags, persistence and no-AI; Minecraft's
        // conversion carries more, such as baby status.
        if (params.keepEquipment()) for (EquipmentSlot s : EquipmentSlot.values()) mob.setItemSlot(s, getItemBySlot(s).copy());
        if (hasCustomName()) mob.setCustomName(getCustomName());
        mob.entityTags().addAll(entityTags());
        if (isPersistenceRequired()) mob.setPersistenceRequired();
        mob.setNoAi(isNoAi());
        after.finalizeConversion(mob);
        if (level() instanceof ServerLevel sl) sl.addFreshEntity(mob);
        discard();
        return mob;
    }
}
