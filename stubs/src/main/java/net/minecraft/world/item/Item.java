// Stand-in for Minecraft's Item: an item kind with its default data components and use hooks; no rendering.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class Item implements ItemLike {
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private DataComponentMap components;
    final Map<DataComponentType<?>, Function<HolderLookup.Provider, ?>> delayed;
    private final int maxStackSize;
    private final Item craftingRemainder;
    private final boolean blockDescriptionPrefix;

    public Item(Properties properties) {
        DataComponentMap.Builder b = DataComponentMap.builder();
        // Only the components set on the Properties are kept in this stub; Minecraft's items start
        // from a common default component set, such as rarity and lore, before those.
        properties.components.forEach((type, value) -> put(b, type, value));
        this.components = b.build();
        this.delayed = new LinkedHashMap<>(properties.delayed);
        this.maxStackSize = properties.maxStackSize;
        this.craftingRemainder = properties.craftRemainder;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
    }

    @Override public Item asItem() { return this; }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentMap.Builder b, DataComponentType<T> type, Object value) { b.set(type, (T) value); }

    public DataComponentMap components() { return components; }

    public void setComponents(DataComponentMap components) { this.components = components; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public Item getCraftingRemainder() { return craftingRemainder; }

    /**
     * In this stub the key comes from the registry on each call, and an unregistered item gets
     * item.unregistered; Minecraft takes it from the id its Properties must be given, and fails
     * without one.
     */
    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : (blockDescriptionPrefix ? "block." : "item.") + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    /** An item with a consumable component starts being eaten or drunk, when the holder may consume it. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        // Only the consumable component is handled in this stub; Minecraft's use also swaps an
        // item that has a swappable equippable component into its equipment slot.
        if (consumable == null) return InteractionResult.PASS;
        if (!consumable.canConsume(player, stack)) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** An item let go of before its use time ran out, with the ticks that were left. */
    public boolean releaseUsing(ItemStack stack, Level level, net.minecraft.world.entity.LivingEntity entity, int timeLeft) { return false; }

    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    public static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluid) {
        var eye = player.getEyePosition();
        var end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        final Map<DataComponentType<?>, Function<HolderLookup.Provider, ?>> delayed = new LinkedHashMap<>();
        int maxStackSize = 64;
        int maxDamage;
        Item craftRemainder;
        net.minecraft.world.entity.EntityType<?> spawnEggType;

        public Properties() {}

        /**
         * In this stub the size is kept in a field rather than as a component, as Minecraft keeps
         * it, so stacks never see it among their components.
         */
        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return component(DataComponents.MAX_DAMAGE, damage);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type); else components.put(type, value);
            return this;
        }

        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderLookup.Provider, T> value) {
            delayed.put(type, value);
            return this;
        }

        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food).component(DataComponents.CONSUMABLE, net.minecraft.world.item.component.Consumables.DEFAULT_FOOD); }

        public Properties food(FoodProperties food, Consumable consumable) { return component(DataComponents.FOOD, food).component(DataComponents.CONSUMABLE, consumable); }

        public Properties usingConvertsTo(Item item) { return component(DataComponents.USE_REMAINDER, new UseRemainder(new ItemStackTemplate(item))); }

        public Properties craftRemainder(Item item) { this.craftRemainder = item; return this; }

        public Properties enchantable(int value) { return component(DataComponents.ENCHANTABLE, new net.minecraft.world.item.enchantment.Enchantable(value)); }

        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }

        public Properties horseArmor(ArmorMaterial material) {
            this.maxStackSize = 1;
            return component(DataComponents.EQUIPPABLE, net.minecraft.world.item.equipment.Equippable.builder(net.minecraft.world.entity.EquipmentSlot.BODY).setAsset(material.assetId()).build());
        }

        public Properties cookingFuel(net.minecraft.resources.ResourceKey<?> burnTime) {
            return component(DataComponents.COOKING_FUEL, new net.minecraft.world.item.component.CookingFuel(burnTime, null));
        }

        boolean blockDescriptionPrefix;

        public Properties useBlockDescriptionPrefix() { this.blockDescriptionPrefix = true; return this; }

        public Properties spawnEgg(net.minecraft.world.entity.EntityType<?> type) { this.spawnEggType = type; return this; }
    }
}
