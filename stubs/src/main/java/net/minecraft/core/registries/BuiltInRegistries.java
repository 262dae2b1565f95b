// Stand-in for Minecraft's BuiltInRegistries: the registry of all registries (built-in and data-driven), found or made by key.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));

    /**
     * An unknown key gets a new empty registry here, where Minecraft's registry of registries
     * simply has no entry for it.
     */
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) { return registry(key, null); }
    @SuppressWarnings("unchecked")
    private static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        Registry<?> r = REGISTRY.getValue(key.identifier());
        if (r == null) { r = new Registry<>(key, defaultPath == null ? null : Identifier.withDefaultNamespace(defaultPath)); Registry.register(REGISTRY, key.identifier(), r); }
        return (Registry<T>) r;
    }

    public static final Registry<net.minecraft.world.item.Item> ITEM = registry(Registries.ITEM, "air");
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = registry(Registries.BLOCK, "air");
    /**
     * There is no default, so an unknown id gives null, where Minecraft's entity type registry
     * falls back to pig.
     */
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = registry(Registries.ENTITY_TYPE);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = registry(Registries.SOUND_EVENT);
    public static final Registry<net.minecraft.core.component.DataComponentType<?>> DATA_COMPONENT_TYPE = registry(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = registry(Registries.MOB_EFFECT);
    public static final Registry<net.minecraft.world.item.alchemy.Potion> POTION = registry(Registries.POTION);
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = registry(Registries.PARTICLE_TYPE);
}
