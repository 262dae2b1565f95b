// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys, registered in the damage type registry on first use.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    private DamageTypes() {}

    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire", "inFire", 0.1f);
    public static final ResourceKey<DamageType> LAVA = key("lava", "lava", 0.1f);
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall", "inWall", 0f);
    public static final ResourceKey<DamageType> DROWN = key("drown", "drown", 0f);
    public static final ResourceKey<DamageType> STARVE = key("starve", "starve", 0f);
    public static final ResourceKey<DamageType> CACTUS = key("cactus", "cactus", 0.1f);
    public static final ResourceKey<DamageType> FALL = key("fall", "fall", 0f);
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic", 0f);
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill", "genericKill", 0f);
    public static final ResourceKey<DamageType> MAGIC = key("magic", "magic", 0f);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic", "indirectMagic", 0f);
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block", "fallingBlock", 0.1f);
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob", 0.1f);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player", 0.1f);
    public static final ResourceKey<DamageType> ARROW = key("arrow", "arrow", 0.1f);
    public static final ResourceKey<DamageType> TRIDENT = key("trident", "trident", 0.1f);
    public static final ResourceKey<DamageType> THROWN = key("thrown", "thrown", 0.1f);
    public static final ResourceKey<DamageType> THORNS = key("thorns", "thorns", 0.1f);
    /**
     * Explosion gets the default scaling here, while Minecraft's explosion type always scales with
     * difficulty.
     */
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion", 0.1f);

    /**
     * This stub registers the types into a built-in registry when the class loads, while
     * Minecraft's damage types are data-driven and these constants are only keys.
     */
    private static ResourceKey<DamageType> key(String name, String msgId, float exhaustion) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry<DamageType> registry = BuiltInRegistries.registry(Registries.DAMAGE_TYPE);
        if (!registry.containsKey(id)) Registry.register(registry, id, new DamageType(msgId, exhaustion));
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
