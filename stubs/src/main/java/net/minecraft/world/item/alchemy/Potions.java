// Stand-in for Minecraft's Potions: the vanilla potions the tree names, registered as holders.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    private Potions() {}

    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new MobEffectInstance(MobEffects.SPEED, 3600));
    public static final Holder<Potion> SLOWNESS = register("slowness", new MobEffectInstance(MobEffects.SLOWNESS, 1800));
    /**
     * Has no effects in this stub, unlike Minecraft, where healing gives instant health.
     */
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600));
    public static final Holder<Potion> POISON = register("poison", new MobEffectInstance(MobEffects.POISON, 900));
    public static final Holder<Potion> REGENERATION = register("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900));
    public static final Holder<Potion> WEAKNESS = register("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800));

    private static Holder<Potion> register(String name, MobEffectInstance... effects) {
        Potion p = Registry.register(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), new Potion(name, effects));
        return BuiltInRegistries.POTION.wrapAsHolder(p);
    }
}
