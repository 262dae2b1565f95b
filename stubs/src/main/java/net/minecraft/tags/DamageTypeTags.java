// Stand-in for Minecraft's DamageTypeTags: the damage type tag keys the mod names (tag contents are bound in the registry).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class DamageTypeTags {
    private DamageTypeTags() {}
    private static TagKey<net.minecraft.world.damagesource.DamageType> create(String name) { return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<net.minecraft.world.damagesource.DamageType> BYPASSES_ARMOR = create("bypasses_armor");
    public static final TagKey<net.minecraft.world.damagesource.DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability");
    public static final TagKey<net.minecraft.world.damagesource.DamageType> BYPASSES_SHIELD = create("bypasses_shield");
    public static final TagKey<net.minecraft.world.damagesource.DamageType> IS_FALL = create("is_fall");
    public static final TagKey<net.minecraft.world.damagesource.DamageType> IS_FIRE = create("is_fire");
    public static final TagKey<net.minecraft.world.damagesource.DamageType> PANIC_CAUSES = create("panic_causes");
}
