// Stand-in for Minecraft's BuiltInRegistries: the registry of all registries (built-in and data-driven), found or made by key.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));

    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        Registry<?> r = REGISTRY.getValue(key.identifier());
        if (r == null) { r = new Registry<>(key); Registry.register(REGISTRY, key.identifier(), r); }
        return (Registry<T>) r;
    }

    public static final Registry<net.minecraft.world.item.Item> ITEM = registry(Registries.ITEM);
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = registry(Registries.BLOCK);
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = registry(Registries.ENTITY_TYPE);
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = registry(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = registry(Registries.SOUND_EVENT);
    public static final Registry<net.minecraft.core.component.DataComponentType<?>> DATA_COMPONENT_TYPE = registry(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<net.minecraft.world.inventory.MenuType<?>> MENU = registry(Registries.MENU);
    public static final Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER = registry(Registries.RECIPE_SERIALIZER);
    public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = registry(Registries.CREATIVE_MODE_TAB);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = registry(Registries.MOB_EFFECT);
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = registry(Registries.ATTRIBUTE);
    public static final Registry<net.minecraft.world.item.alchemy.Potion> POTION = registry(Registries.POTION);
    public static final Registry<net.minecraft.world.level.material.Fluid> FLUID = registry(Registries.FLUID);
    public static final Registry<net.minecraft.world.level.gameevent.GameEvent> GAME_EVENT = registry(Registries.GAME_EVENT);
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = registry(Registries.PARTICLE_TYPE);
}
