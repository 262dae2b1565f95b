// Stand-in for Minecraft's EnchantmentTags: the enchantment tag keys the mod names (tag contents are bound in the registry).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class EnchantmentTags {
    private EnchantmentTags() {}
    private static TagKey<net.minecraft.world.item.enchantment.Enchantment> create(String name) { return TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<net.minecraft.world.item.enchantment.Enchantment> IN_ENCHANTING_TABLE = create("in_enchanting_table");
    public static final TagKey<net.minecraft.world.item.enchantment.Enchantment> NON_TREASURE = create("non_treasure");
    public static final TagKey<net.minecraft.world.item.enchantment.Enchantment> ON_MOB_SPAWN_EQUIPMENT = create("on_mob_spawn_equipment");
    public static final TagKey<net.minecraft.world.item.enchantment.Enchantment> ON_RANDOM_LOOT = create("on_random_loot");
    public static final TagKey<net.minecraft.world.item.enchantment.Enchantment> ON_TRADED_EQUIPMENT = create("on_traded_equipment");
    public static final TagKey<net.minecraft.world.item.enchantment.Enchantment> TRADEABLE = create("tradeable");
}
