// Stand-in for Minecraft's EntityTypeTags: the entity type tag keys the mod names (tag contents are bound in the registry).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class EntityTypeTags {
    private EntityTypeTags() {}
    private static TagKey<net.minecraft.world.entity.EntityType<?>> create(String name) { return TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<net.minecraft.world.entity.EntityType<?>> ARROWS = create("arrows");
    public static final TagKey<net.minecraft.world.entity.EntityType<?>> ARTHROPOD = create("arthropod");
    public static final TagKey<net.minecraft.world.entity.EntityType<?>> BURN_IN_DAYLIGHT = create("burn_in_daylight");
    public static final TagKey<net.minecraft.world.entity.EntityType<?>> SKELETONS = create("skeletons");
    public static final TagKey<net.minecraft.world.entity.EntityType<?>> UNDEAD = create("undead");
    public static final TagKey<net.minecraft.world.entity.EntityType<?>> ZOMBIES = create("zombies");
}
