// Stand-in for Minecraft's EntityType: a factory, a category, size, flags and its registry key; creating and spawning build plain entities.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Builds a type from its builder's factory, category, size, eye height and three flags. create
 * runs the factory and records a Mob's spawn reason. spawn then centres the entity on the block,
 * finalizes a Mob through the NeoForge hook and adds it to the level.
 */
public class EntityType<T extends Entity> implements net.minecraft.world.level.entity.EntityTypeTest<Entity, T> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height, eyeHeight;
    private final boolean fireImmune, noLootTable, allowedInPeaceful;
    private final ResourceKey<EntityType<?>> key;

    EntityType(Builder<T> b, ResourceKey<EntityType<?>> key) {
        this.factory = b.factory; this.category = b.category; this.width = b.width; this.height = b.height;
        this.eyeHeight = b.eyeHeight < 0 ? b.height * 0.85f : b.eyeHeight;
        this.fireImmune = b.fireImmune; this.noLootTable = b.noLootTable; this.allowedInPeaceful = !b.notInPeaceful;
        this.key = key;
    }

    public static Identifier getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    public T create(Level level, EntitySpawnReason reason) {
        T e = factory.create(this, level);
        if (e instanceof Mob mob) mob.setSpawnReason(reason);
        return e;
    }
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T e = create(level, reason);
        if (e == null) return null;
        // Yaw is fixed at 0 here, whereas Minecraft gives a spawned entity a random yaw.
        e.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
        if (e instanceof Mob mob) {
            net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos), reason, null);
            if (mob.isSpawnCancelled()) return null;
        }
        // Returns null when the level refuses the entity, whereas Minecraft's spawn returns the
        // created entity either way.
        return level.addFreshEntity(e) ? e : null;
    }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    float eyeHeight() { return eyeHeight; }
    public boolean fireImmune() { return fireImmune; }
    public boolean isAllowedInPeaceful() { return allowedInPeaceful; }
    public String toShortString() { Identifier id = getKey(this); return id == null ? String.valueOf(key) : id.getPath(); }
    @SuppressWarnings("unchecked")
    @Override public T tryCast(Entity entity) { return entity != null && entity.getType() == this ? (T) entity : null; }
    @Override public Class<? extends Entity> getBaseClass() { return Entity.class; }
    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        if (noLootTable || key == null) return Optional.empty();
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(key.identifier().getNamespace(), "entities/" + key.identifier().getPath())));
    }
    public String getDescriptionId() { return key == null ? "entity.unknown" : "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public Holder<EntityType<?>> builtInRegistryHolder() { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this); }
    public boolean is(TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }
    @Override public String toString() { return key == null ? "EntityType" : key.identifier().toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f, eyeHeight = -1f;
        private boolean fireImmune, noLootTable, notInPeaceful;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> eyeHeight(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }
        /**
         * This method and the five setters below it return the builder unchanged, whereas
         * Minecraft's builder stores each of these settings on the type.
         */
        public Builder<T> passengerAttachments(float... offsets) { return this; }
        public Builder<T> passengerAttachments(net.minecraft.world.phys.Vec3... offsets) { return this; }
        public Builder<T> ridingOffset(float offset) { return this; }
        public Builder<T> spawnDimensionsScale(float scale) { return this; }
        public Builder<T> clientTrackingRange(int range) { return this; }
        public Builder<T> updateInterval(int interval) { return this; }
        public Builder<T> fireImmune() { this.fireImmune = true; return this; }
        public Builder<T> noLootTable() { this.noLootTable = true; return this; }
        public Builder<T> notInPeaceful() { this.notInPeaceful = true; return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(this, key); }
    }
}
