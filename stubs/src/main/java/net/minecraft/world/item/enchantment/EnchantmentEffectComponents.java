// Stand-in for Minecraft's EnchantmentEffectComponents: the vanilla enchantment effect types the tree names.
package net.minecraft.world.item.enchantment;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class EnchantmentEffectComponents {
    private EnchantmentEffectComponents() {}

    public static final DataComponentType<List<TargetedConditionalEffect<?>>> POST_ATTACK = register("post_attack");
    public static final DataComponentType<List<Object>> ATTRIBUTES = register("attributes");
    public static final DataComponentType<List<ConditionalEffect<?>>> FISHING_LUCK_BONUS = register("fishing_luck_bonus");
    public static final DataComponentType<List<ConditionalEffect<?>>> FISHING_TIME_REDUCTION = register("fishing_time_reduction");
    public static final DataComponentType<List<ConditionalEffect<?>>> ARMOR_EFFECTIVENESS = register("armor_effectiveness");
    public static final DataComponentType<List<ConditionalEffect<?>>> AMMO_USE = register("ammo_use");

    private static <T> DataComponentType<T> register(String name) {
        // These types are built with no codec, whereas the game gives each enchantment effect type
        // its codec.
        return Registry.register(BuiltInRegistries.registry(Registries.ENCHANTMENT_EFFECT_COMPONENT_TYPE), Identifier.withDefaultNamespace(name), DataComponentType.<T>builder().build());
    }
}
