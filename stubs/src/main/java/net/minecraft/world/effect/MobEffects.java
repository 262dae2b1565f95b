// Stand-in for Minecraft's MobEffects: the vanilla status effects the tree names or the host's work reads, registered as holders; speed and slowness change movement speed.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SPEED = register("speed", true, 0x33EBFF);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", false, 0x8BAFE0);
    /**
     * Haste and mining fatigue carry no modifiers here, while Minecraft's change attack speed.
     */
    public static final Holder<MobEffect> HASTE = register("haste", true, 0xD9C043);
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue", false, 0x4A4217);
    public static final Holder<MobEffect> NAUSEA = register("nausea", false, 0x551D4A);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new RegenerationMobEffect(true, 0xCD5CAB));
    public static final Holder<MobEffect> RESISTANCE = register("resistance", true, 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", true, 0xFF9900);
    public static final Holder<MobEffect> HUNGER = register("hunger", false, 0x587653, (l, e, a) -> { if (e instanceof net.minecraft.world.entity.player.Player p) p.getFoodData().addExhaustion(0.005F * (a + 1)); return true; });
    /**
     * Weakness and absorption carry no modifiers here, while Minecraft's weakness lowers attack
     * damage and its absorption raises maximum absorption.
     */
    public static final Holder<MobEffect> WEAKNESS = register("weakness", false, 0x484D48);
    public static final Holder<MobEffect> POISON = register("poison", false, 0x87A363, (l, e, a) -> { if (e.getHealth() > 1.0F) e.hurtServer(l, e.damageSources().magic(), 1.0F); return true; });
    public static final Holder<MobEffect> ABSORPTION = register("absorption", true, 0x2552A5);
    public static final Holder<MobEffect> SATURATION = register("saturation", true, 0xF82423, (l, e, a) -> { if (e instanceof net.minecraft.world.entity.player.Player p) p.getFoodData().eat(a + 1, 1.0F); return true; });
    public static final Holder<MobEffect> DARKNESS = register("darkness", false, 0x292721);

    static {
        REGENERATION.value().interval = 50;
        POISON.value().interval = 25;
        SPEED.value().modifies(Attributes.MOVEMENT_SPEED, "effect.speed", 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        SLOWNESS.value().modifies(Attributes.MOVEMENT_SPEED, "effect.slowness", -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    private static Holder<MobEffect> register(String name, boolean beneficial, int color) { return register(name, beneficial, color, null); }

    private static Holder<MobEffect> register(String name, boolean beneficial, int color, MobEffect.Tick tick) {
        return register(name, new MobEffect(beneficial, color, tick));
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(Registry.register(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), effect));
    }
}
