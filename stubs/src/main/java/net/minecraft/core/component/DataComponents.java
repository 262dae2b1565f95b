// Stand-in for Minecraft's DataComponents: the vanilla data component types the mod names, registered under their ids (no codecs here).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class DataComponents {
    private DataComponents() {}
    /**
     * Each type is built bare, so its codec() and streamCodec() both give null, whereas
     * Minecraft's types, max_damage among them, carry both.
     */
    private static <T> DataComponentType<T> register(String name) { return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), DataComponentType.<T>builder().build()); }
    public static final DataComponentType<net.minecraft.world.item.component.ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers");
    public static final DataComponentType<net.minecraft.world.item.component.Consumable> CONSUMABLE = register("consumable");
    public static final DataComponentType<net.minecraft.world.item.component.Weapon> WEAPON = register("weapon");
    public static final DataComponentType<net.minecraft.world.food.FoodProperties> FOOD = register("food");
    public static final DataComponentType<net.minecraft.world.item.component.Tool> TOOL = register("tool");
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage");
    public static final DataComponentType<net.minecraft.world.item.component.WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content");
    public static final DataComponentType<net.minecraft.world.item.component.BlocksAttacks> BLOCKS_ATTACKS = register("blocks_attacks");
    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments");
    public static final DataComponentType<net.minecraft.world.item.component.KineticWeapon> KINETIC_WEAPON = register("kinetic_weapon");
    public static final DataComponentType<net.minecraft.world.item.equipment.Equippable> EQUIPPABLE = register("equippable");
    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> ENCHANTMENTS = register("enchantments");
    public static final DataComponentType<net.minecraft.core.Holder<?>> BLOCK_TRANSFORMER = register("block_transformer");
    public static final DataComponentType<net.minecraft.world.item.component.AttackRange> ATTACK_RANGE = register("attack_range");
    public static final DataComponentType<net.minecraft.network.chat.Component> ITEM_NAME = register("item_name");
    public static final DataComponentType<net.minecraft.world.item.enchantment.Enchantable> ENCHANTABLE = register("enchantable");
    public static final DataComponentType<net.minecraft.world.item.component.CookingFuel> COOKING_FUEL = register("cooking_fuel");
    public static final DataComponentType<net.minecraft.world.item.component.UseRemainder> USE_REMAINDER = register("use_remainder");
    public static final DataComponentType<net.minecraft.world.item.alchemy.PotionContents> POTION_CONTENTS = register("potion_contents");
    public static final DataComponentType<net.minecraft.world.item.component.DyedItemColor> DYED_COLOR = register("dyed_color");
    public static final DataComponentType<net.minecraft.world.item.AdventureModePredicate> CAN_BREAK = register("can_break");
}
