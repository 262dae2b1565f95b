// Stand-in for Minecraft's ItemStack: an item, a count, a damage value and its data components; no rendering.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /**
     * This stub's codec writes nothing and always decodes EMPTY; Minecraft's sends and reads the
     * item, count and component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {}, buf -> ItemStack.EMPTY);

    private final Item item;
    private int count;
    /**
     * In this stub damage is a plain field outside the component maps, so get, set and component
     * comparison never see it; Minecraft keeps it as the damage component.
     */
    private int damage;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
    private final Map<DataComponentType<?>, Boolean> removed = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { if (this != EMPTY) this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public void consume(int n, LivingEntity entity) {
        if (!(entity instanceof net.minecraft.world.entity.player.Player p && p.hasInfiniteMaterials())) shrink(n);
    }

    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack out = copyWithCount(take);
        shrink(take);
        return out;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        c.patch.putAll(patch);
        c.removed.putAll(removed);
        return c;
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.count = n;
        return c;
    }

    public ItemStack transmuteCopy(ItemLike other) { return transmuteCopy(other, getCount()); }

    public ItemStack transmuteCopy(ItemLike other, int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(other, n);
        c.damage = damage;
        c.patch.putAll(patch);
        c.removed.putAll(removed);
        return c;
    }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return !isEmpty() && getItemHolder().is(tag); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public boolean is(java.util.function.Predicate<Holder<Item>> predicate) { return predicate.test(getItemHolder()); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        if (patch.containsKey(type)) return (T) patch.get(type);
        if (removed.containsKey(type)) return null;
        return (T) item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (value == null) return remove(type);
        if (this == EMPTY) return old;
        patch.put(type, value);
        removed.remove(type);
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (this == EMPTY) return old;
        patch.remove(type);
        removed.put(type, Boolean.TRUE);
        return old;
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> f) {
        return set(type, f.apply(getOrDefault(type, fallback)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void applyPatch(net.minecraft.core.component.DataComponentPatch p) {
        for (var e : p.entrySet()) {
            if (e.getValue().isPresent()) set((DataComponentType) e.getKey(), e.getValue().get()); else remove(e.getKey());
        }
    }

    /**
     * In this stub this is read from the item's field, so a stack's own components cannot change
     * it; Minecraft reads the stack's max-stack-size component.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }

    public int getMaxDamage() {
        Integer v = get(DataComponents.MAX_DAMAGE);
        return v == null ? 0 : v;
    }

    public boolean isDamageableItem() { return getMaxDamage() > 0; }

    public boolean isDamaged() { return isDamageableItem() && damage > 0; }

    public int getDamageValue() { return damage; }

    public void setDamageValue(int value) { this.damage = Math.max(0, Math.min(value, getMaxDamage())); }

    /**
     * This stub applies no Unbreaking reduction, does no server-side check and runs no break
     * callback; Minecraft's hurtAndBreak does all of these.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0) return;
        if (entity instanceof net.minecraft.world.entity.player.Player p && p.hasInfiniteMaterials()) return;
        int next = damage + amount;
        if (next >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        } else {
            damage = next;
        }
    }

    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) { return getItem().useOn(context); }

    public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) { return getItem().use(level, player, hand); }

    public ItemUseAnimation getUseAnimation() {
        var c = get(DataComponents.CONSUMABLE);
        return c != null ? c.animation() : ItemUseAnimation.NONE;
    }

    public Holder<Item> typeHolder() { return getItemHolder(); }

    public <T> T getData(net.neoforged.neoforge.registries.datamaps.DataMapType<Item, T> type) { return getItemHolder().getData(type); }

    public ItemStack finishUsingItem(net.minecraft.world.level.Level level, LivingEntity entity) {
        ItemStack before = copy();
        var food = get(DataComponents.FOOD);
        var consumable = get(DataComponents.CONSUMABLE);
        if (consumable == null && food == null) return this;
        if (food != null && entity instanceof net.minecraft.world.entity.player.Player p) p.getFoodData().eat(food);
        if (consumable != null) for (var e : consumable.onConsumeEffects()) e.apply(level, before, entity);
        consume(1, entity);
        var rest = before.get(DataComponents.USE_REMAINDER);
        if (rest != null) {
            ItemStack remainder = rest.convertInto().create();
            if (isEmpty()) return remainder;
            if (entity instanceof net.minecraft.world.entity.player.Player p && !p.getInventory().add(remainder)) p.drop(remainder, false);
        }
        return this;
    }

    /**
     * Empty in this stub; Minecraft's version emits the given game event from the entity.
     */
    public void causeUseVibration(net.minecraft.world.entity.Entity entity, Holder<net.minecraft.world.level.gameevent.GameEvent> event) {}

    /** The item's modifiers as NeoForge's ItemAttributeModifierEvent leaves them. */
    public net.minecraft.world.item.component.ItemAttributeModifiers getAttributeModifiers() {
        var defaults = getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY);
        if (isEmpty()) return defaults;
        var entries = defaults.modifiers().stream().map(e -> new ItemAttributeModifierEvent.Entry(e.attribute(), e.modifier(), e.slot())).toList();
        return NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(this, entries)).build();
    }

    public void forEachModifier(EquipmentSlot slot, java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        for (var e : getAttributeModifiers().modifiers()) if (e.slot().test(slot)) action.accept(e.attribute(), e.modifier());
    }

    public float getDestroySpeed(net.minecraft.world.level.block.state.BlockState state) {
        var tool = get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        var tool = get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public SwingAnimationType getInteractAnimation() { return SwingAnimationType.WHACK; }

    public SwingAnimationType getAttackAnimation() { return has(DataComponents.KINETIC_WEAPON) ? SwingAnimationType.STAB : SwingAnimationType.WHACK; }

    public boolean isEnchanted() {
        ItemEnchantments e = get(DataComponents.ENCHANTMENTS);
        return e != null && !e.isEmpty();
    }

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(getEnchantments());
        m.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    /**
     * This stub never consults a custom name; Minecraft's getHoverName shows the custom-name
     * component before the item name.
     */
    public Component getHoverName() {
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.damage == b.damage && a.effective().equals(b.effective());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    private Map<DataComponentType<?>, Object> effective() {
        Map<DataComponentType<?>, Object> m = new LinkedHashMap<>();
        for (DataComponentType<?> t : item.components().keySet()) m.put(t, item.components().get(t));
        removed.keySet().forEach(m::remove);
        m.putAll(patch);
        return m;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
