// Stand-in for Minecraft's Entity: id, UUID, type, level, position, rotation, motion, tags, data and attachments held plainly; no physics.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Stores entity state in plain fields and maps. Sneaking, sprinting and swimming are plain
 * booleans here, whereas Minecraft keeps them as bits of a synched shared-flags byte. Other
 * departures from Minecraft are noted on the methods where they occur.
 */
public abstract class Entity {
    private static int nextId = 1;
    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround, noGravity, shiftKeyDown, sprinting, swimming, invulnerable;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    private Component customName;
    private int remainingFireTicks;
    private int airSupply = 300;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder entityData) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getEyeY() { return y + getEyeHeight(); }
    public float getEyeHeight() { return type == null ? 0 : type.eyeHeight(); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    /**
     * Ignores partialTick and returns the current eye position, whereas Minecraft interpolates
     * between the previous tick and the current one.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public int getBlockX() { return blockPosition().getX(); }
    public int getBlockY() { return blockPosition().getY(); }
    public int getBlockZ() { return blockPosition().getZ(); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void snapTo(double x, double y, double z) { setPos(x, y, z); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public void snapTo(BlockPos pos, float yRot, float xRot) { snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    public void snapTo(Vec3 pos) { setPos(pos); }
    public void snapTo(Vec3 pos, float yRot, float xRot) { snapTo(pos.x, pos.y, pos.z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getViewVector(float partialTick) {
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public float getBbWidth() { return type == null ? 0 : type.getWidth(); }
    public float getBbHeight() { return type == null ? 0 : type.getHeight(); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public double distanceToSqr(double x, double y, double z) { double a = this.x - x, b = this.y - y, c = this.z - z; return a * a + b * b + c * c; }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    /**
     * A second call replaces the stored reason, whereas Minecraft keeps the first one. This stub
     * also posts EntityLeaveLevelEvent itself, and unlike Minecraft's setRemoved it does not
     * dismount the entity or its passengers.
     */
    public void remove(RemovalReason reason) {
        boolean leaving = removalReason == null && level != null;
        this.removalReason = reason;
        if (leaving) net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent(this, level));
    }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public void tick() { tickCount++; baseTick(); }
    /** A player's box touches this entity on its tick; most entities do nothing. */
    public void playerTouch(net.minecraft.world.entity.player.Player player) {}
    /**
     * Empty here, whereas Minecraft's baseTick updates fire, water, lava and portal state on every
     * tick.
     */
    public void baseTick() {}

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public double fallDistance;
    /** The landing check of a move by y: on the ground the block landed on takes the fall (fallOn) and the distance is
     *  reset; in the air a move down adds to it. */
    public void checkFallDamage(double y, boolean onGround, net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
        if (!onGround) { if (y < 0) fallDistance -= y; return; }
        if (fallDistance > 0) state.getBlock().fallOn(level, state, pos, this, fallDistance);
        fallDistance = 0;
    }
    public boolean horizontalCollision;
    /** The invulnerable flag, or fire damage (the is_fire tag) on a fire-immune entity. */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Unlike Minecraft, a removed entity is not immune here. The invulnerable flag also blocks
        // damage that bypasses invulnerability or comes from a creative player. Fall-damage
        // immunity is not checked.
        return invulnerable || fireImmune() && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE);
    }
    public boolean isInvulnerable() { return invulnerable; }
    public DamageSources damageSources() { return level.damageSources(); }
    public boolean fireImmune() { return type != null && type.fireImmune(); }
    public boolean displayFireAnimation() { return isOnFire(); }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public void igniteForSeconds(float seconds) { igniteForTicks(Math.round(seconds * 20)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }

    /**
     * Always false here, whereas Minecraft reads the invisible bit of its synched flags, which the
     * invisibility effect sets.
     */
    public boolean isInvisible() { return false; }
    public boolean isInvisibleTo(Player player) { return isInvisible(); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean v) { swimming = v; }
    public boolean isSpectator() { return false; }
    /**
     * These checks look only at the fluid in the block at the feet, or at the eye block for
     * isUnderWater. Minecraft instead uses flags updated each tick from the fluid height that
     * overlaps the bounding box.
     */
    public boolean isInWater() { return level != null && level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.WATER); }
    public boolean isUnderWater() { return level != null && level.getFluidState(BlockPos.containing(x, getEyeY(), z)).is(net.minecraft.tags.FluidTags.WATER); }
    public boolean isInWaterOrRain() { return isInWater() || (level != null && level.isRainingAt(blockPosition())); }
    public boolean isInLava() { return level != null && level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.LAVA); }
    public boolean isInLiquid() { return isInWater() || isInLava(); }
    public boolean onClimbable() { return false; }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false, true); }
    /**
     * force and sendEvent are ignored, and an entity that is already riding is refused.
     * Minecraft's startRiding dismounts it first, rejects vehicle loops and checks canRide and
     * canAddPassenger unless forced.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == this || this.vehicle != null) return false;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityMountEvent(this, vehicle, level, true)).isCanceled()) return false;
        this.vehicle = vehicle; vehicle.passengers.add(this); return true;
    }
    public void ejectPassengers() { for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding(); }
    public void stopRiding() {
        if (vehicle == null || net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityMountEvent(this, vehicle, level, false)).isCanceled()) return;
        vehicle.passengers.remove(this); vehicle = null;
    }

    public Set<String> entityTags() { return tags; }
    public ItemStack getWeaponItem() { return null; }
    /**
     * Only ignites the entity, whereas Minecraft also deals lightning damage.
     */
    public void thunderHit(ServerLevel level, LightningBolt bolt) { igniteForSeconds(8f); }
    public BlockPos adjustSpawnLocation(ServerLevel level, BlockPos pos) { return pos; }
    public boolean is(net.minecraft.tags.TagKey<EntityType<?>> tag) { return type.is(tag); }
    public boolean isAddedToLevel() { return level instanceof ServerLevel sl && sl.getEntity(id) == this; }
    /**
     * Divides the raw brightness at the feet by 15, so a brightness of 7 gives about 0.47.
     * Minecraft samples at eye height and maps the light through the dimension's ambient-light
     * curve.
     */
    public float getLightLevelDependentMagicValue() { return level == null ? 0f : level.getMaxLocalRawBrightness(blockPosition()) / 15f; }
    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }
    public void sendSystemMessage(Component message) {}
    /**
     * Copies selected fields directly, so the UUID, air supply and subclass save data are left
     * unchanged. Minecraft's restoreFrom instead passes the other entity through save and load.
     */
    public void restoreFrom(Entity other) {
        setPos(other.x, other.y, other.z); yRot = other.yRot; xRot = other.xRot; deltaMovement = other.deltaMovement;
        tags.clear(); tags.addAll(other.tags);
        if (other.persistentData != null) persistentData = other.persistentData.copy();
        copyAttachments(other, false);
        customName = other.customName; remainingFireTicks = other.remainingFireTicks; noGravity = other.noGravity;
        invulnerable = other.invulnerable;
    }
    public boolean addTag(String tag) { return tags.add(tag); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    public <T> T getData(java.util.function.Supplier<AttachmentType<T>> type) { return getData(type.get()); }
    public <T> T setData(java.util.function.Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }
    public boolean hasData(java.util.function.Supplier<? extends AttachmentType<?>> type) { return hasData(type.get()); }
    public <T> T removeData(java.util.function.Supplier<AttachmentType<T>> type) { return removeData(type.get()); }
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> type.createDefault(this)); }
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) { return (T) attachments.put(type, value); }
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }
    protected void copyAttachments(Entity other, boolean onDeath) {
        attachments.clear();
        other.attachments.forEach((t, v) -> { if (!onDeath || t.copyOnDeath()) attachments.put(t, v); });
    }
    public void syncData(AttachmentType<?> type) {}
    public void syncData(java.util.function.Supplier<? extends AttachmentType<?>> type) { syncData(type.get()); }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getTypeName() { return type == null ? Component.literal("entity") : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public String getScoreboardName() { return uuid.toString(); }

    public void playSound(SoundEvent sound) {}
    public void playSound(SoundEvent sound, float volume, float pitch) {}
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0f); }
    /**
     * The item gets no pickup delay here, whereas Minecraft sets the default delay before adding
     * it.
     */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    /**
     * Writes no custom name and no persistent data, whereas Minecraft and NeoForge save them under
     * CustomName and NeoForgeData.
     */
    public void saveWithoutId(ValueOutput output) {
        output.putDouble("PosX", x); output.putDouble("PosY", y); output.putDouble("PosZ", z);
        output.putDouble("MotionX", deltaMovement.x); output.putDouble("MotionY", deltaMovement.y); output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot); output.putFloat("Pitch", xRot);
        output.store("UUID", net.minecraft.core.UUIDUtil.STRING_CODEC, uuid);
        output.putShort("Fire", (short) remainingFireTicks);
        output.putShort("Air", (short) airSupply);
        output.putBoolean("OnGround", onGround);
        if (noGravity) output.putBoolean("NoGravity", true);
        if (invulnerable) output.putBoolean("Invulnerable", true);
        if (!tags.isEmpty()) output.store("Tags", com.mojang.serialization.Codec.STRING.listOf(), List.copyOf(tags));
        ValueOutput att = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            var id = net.neoforged.neoforge.registries.NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
            if (id == null || !saveAttachment(e.getKey(), e.getValue())) continue;
            if (att == null) att = output.child("neoforge:attachments");
            storeAttachment(att, id.toString(), e.getKey(), e.getValue());
        }
        addAdditionalSaveData(output);
    }
    @SuppressWarnings("unchecked")
    private static <T> boolean saveAttachment(AttachmentType<T> type, Object value) { return type.serializer() != null && type.shouldSerialize((T) value); }
    @SuppressWarnings("unchecked")
    private static <T> void storeAttachment(ValueOutput out, String id, AttachmentType<T> type, Object value) { out.store(id, type.serializer().codec(), (T) value); }
    public void load(ValueInput input) {
        setPos(input.getDoubleOr("PosX", x), input.getDoubleOr("PosY", y), input.getDoubleOr("PosZ", z));
        deltaMovement = new Vec3(input.getDoubleOr("MotionX", 0), input.getDoubleOr("MotionY", 0), input.getDoubleOr("MotionZ", 0));
        yRot = input.getFloatOr("Yaw", yRot); xRot = input.getFloatOr("Pitch", xRot);
        input.read("UUID", net.minecraft.core.UUIDUtil.STRING_CODEC).ifPresent(u -> uuid = u);
        remainingFireTicks = input.getIntOr("Fire", 0);
        airSupply = input.getIntOr("Air", getMaxAirSupply());
        onGround = input.getBooleanOr("OnGround", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        tags.clear();
        input.read("Tags", com.mojang.serialization.Codec.STRING.listOf()).ifPresent(tags::addAll);
        input.child("neoforge:attachments").ifPresent(att -> {
            for (var e : net.neoforged.neoforge.registries.NeoForgeRegistries.ATTACHMENT_TYPES.entrySet()) {
                AttachmentType<?> t = e.getValue();
                if (t.serializer() == null) continue;
                att.read(e.getKey().identifier().toString(), t.serializer().codec()).ifPresent(v -> attachments.put(t, v));
            }
        });
        readAdditionalSaveData(input);
    }
    protected void addAdditionalSaveData(ValueOutput output) {}
    protected void readAdditionalSaveData(ValueInput input) {}

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
