// Stand-in for Minecraft's ItemTags: the item tag keys the mod names (tag contents are bound in the registry).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class ItemTags {
    private ItemTags() {}
    private static TagKey<net.minecraft.world.item.Item> create(String name) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)); }
    public static final TagKey<net.minecraft.world.item.Item> ARMOR_ENCHANTABLE = create("armor_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> ARROWS = create("arrows");
    public static final TagKey<net.minecraft.world.item.Item> AXES = create("axes");
    public static final TagKey<net.minecraft.world.item.Item> BOATS = create("boats");
    public static final TagKey<net.minecraft.world.item.Item> BOW_ENCHANTABLE = create("bow_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> CHEST_ARMOR = create("chest_armor");
    public static final TagKey<net.minecraft.world.item.Item> CHEST_ARMOR_ENCHANTABLE = create("chest_armor_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> CHEST_BOATS = create("chest_boats");
    public static final TagKey<net.minecraft.world.item.Item> DURABILITY_ENCHANTABLE = create("durability_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> FENCE_GATES = create("fence_gates");
    public static final TagKey<net.minecraft.world.item.Item> FIRE_ASPECT_ENCHANTABLE = create("fire_aspect_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> FISHING_ENCHANTABLE = create("fishing_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> FOOT_ARMOR = create("foot_armor");
    public static final TagKey<net.minecraft.world.item.Item> FOOT_ARMOR_ENCHANTABLE = create("foot_armor_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> HEAD_ARMOR = create("head_armor");
    public static final TagKey<net.minecraft.world.item.Item> HEAD_ARMOR_ENCHANTABLE = create("head_armor_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> HOES = create("hoes");
    public static final TagKey<net.minecraft.world.item.Item> LEG_ARMOR = create("leg_armor");
    public static final TagKey<net.minecraft.world.item.Item> LEG_ARMOR_ENCHANTABLE = create("leg_armor_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> LOGS = create("logs");
    public static final TagKey<net.minecraft.world.item.Item> MEAT = create("meat");
    public static final TagKey<net.minecraft.world.item.Item> MELEE_WEAPON_ENCHANTABLE = create("melee_weapon_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> MINING_ENCHANTABLE = create("mining_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> MINING_LOOT_ENCHANTABLE = create("mining_loot_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> PICKAXES = create("pickaxes");
    public static final TagKey<net.minecraft.world.item.Item> PLANKS = create("planks");
    public static final TagKey<net.minecraft.world.item.Item> RAILS = create("rails");
    public static final TagKey<net.minecraft.world.item.Item> SHARP_WEAPON_ENCHANTABLE = create("sharp_weapon_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> SHOVELS = create("shovels");
    public static final TagKey<net.minecraft.world.item.Item> SIGNS = create("signs");
    public static final TagKey<net.minecraft.world.item.Item> SMELTS_TO_GLASS = create("smelts_to_glass");
    public static final TagKey<net.minecraft.world.item.Item> SWEEPING_ENCHANTABLE = create("sweeping_enchantable");
    public static final TagKey<net.minecraft.world.item.Item> WOODEN_BUTTONS = create("wooden_buttons");
    public static final TagKey<net.minecraft.world.item.Item> WOODEN_FENCES = create("wooden_fences");
    public static final TagKey<net.minecraft.world.item.Item> WOODEN_PRESSURE_PLATES = create("wooden_pressure_plates");
    public static final TagKey<net.minecraft.world.item.Item> WOODEN_SLABS = create("wooden_slabs");
    public static final TagKey<net.minecraft.world.item.Item> WOODEN_STAIRS = create("wooden_stairs");
}
