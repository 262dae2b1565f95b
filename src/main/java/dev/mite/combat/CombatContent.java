package dev.mite.combat;

import com.google.common.base.Suppliers;

import dev.mite.MiteMod;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.core.ToolType;
import dev.mite.harvest.ToolStats;
import dev.mite.treasure.TreasureContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.AttackRange;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.KineticWeapon;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.ArmorHurtEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Weapon + armor overrides: weapons get the shared damage/speed rules; armor gets Mite durability,
 *  a per-piece Armor modifier and equip sounds. Also registers the new armor, chain and rusted items,
 *  mob base stats and the tamed wolf health cut. */
public final class CombatContent {
    private CombatContent() {}

    /** Shared "apply-once" stamp: returns true only the FIRST time `entity` is seen, recorded as an
     *  entity tag. */
    static boolean once(Entity entity) {
        // addTag returns false when the tag is already present, so this is true only the first
        // time; it can also be false if the entity's tag limit is full.
        return entity.addTag("hardscrabble.rule_applied");
    }

    /** Item tag for post-dragon gear. */
    public static final TagKey<Item> POST_DRAGON =
            TagKey.create(Registries.ITEM, MiteMod.id("post_dragon"));

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");

    /** An armor piece: enough to recompute durability + defense. */
    public record ArmorEntry(Supplier<Item> item, Material material, ArmorType type, boolean chain) {
        /** Component weight per piece: helmet 5, chest 8, legs 7, boots 4. */
        public int components() {
            return switch (type) { case HELMET -> CombatFormulas.HELMET; case CHESTPLATE -> CombatFormulas.CHESTPLATE;
                case LEGGINGS -> CombatFormulas.LEGGINGS; default -> CombatFormulas.BOOTS; };
        }
        public double protection() { return CombatFormulas.pieceProtection(components(), material, chain); }
        public int durability() { return CombatFormulas.armorDurability(components(), material, chain); }
        ItemAttributeModifiers attributes() { return armorAttributes(type, protection()); }
    }

    static ItemAttributeModifiers armorAttributes(ArmorType type, double armor) {
        // Deterministic id per armor type.
        Identifier id = Identifier.withDefaultNamespace("armor." + type.getName());
        return ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, armor, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.bySlot(type.getSlot()))
                .build();
    }

    static final List<ArmorType> PIECES = List.of(ArmorType.HELMET, ArmorType.CHESTPLATE,
            ArmorType.LEGGINGS, ArmorType.BOOTS);
    public static final List<ArmorEntry> ARMORS = new ArrayList<>();
    /** The turtle helmet, rated like a copper helmet. */
    static final ArmorEntry TURTLE = new ArmorEntry(() -> Items.TURTLE_HELMET, Material.COPPER,
            ArmorType.HELMET, false);
    /** Horse armors: only their armor value is replaced, by material. */
    static final Map<Supplier<Item>, Material> HORSE_ARMORS = Map.of(
            () -> Items.LEATHER_HORSE_ARMOR, Material.LEATHER,
            () -> Items.COPPER_HORSE_ARMOR, Material.COPPER,
            () -> Items.IRON_HORSE_ARMOR, Material.IRON,
            () -> Items.GOLDEN_HORSE_ARMOR, Material.GOLD,
            TreasureContent.SILVER_HORSE_ARMOR, Material.SILVER);

    /** The armor pieces we register ourselves. */
    public static final List<DeferredItem<Item>> NEW_ARMOR = new ArrayList<>();
    /** Chain item per material: vanilla copper and iron chains, plus the chains we register. */
    public static final Map<Material, Supplier<Item>> CHAINS = new EnumMap<>(Material.class);
    public static final List<DeferredItem<Item>> NEW_CHAINS = new ArrayList<>();

    static {
        vanilla(Material.LEATHER, false, Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS);
        vanilla(Material.COPPER, false, Items.COPPER_HELMET, Items.COPPER_CHESTPLATE, Items.COPPER_LEGGINGS, Items.COPPER_BOOTS);
        vanilla(Material.IRON, false, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
        vanilla(Material.GOLD, false, Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS);
        vanilla(Material.IRON, true, Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS, Items.CHAINMAIL_BOOTS);
        // Plate sets for the non-vanilla materials.
        for (Material m : List.of(Material.SILVER, Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM, Material.RUSTED_IRON))
            for (ArmorType t : PIECES) armor(m, t, false);
        // Chainmail sets for every material except vanilla iron chainmail.
        for (Material m : List.of(Material.COPPER, Material.SILVER, Material.GOLD, Material.ANCIENT_METAL,
                Material.MITHRIL, Material.ADAMANTIUM, Material.RUSTED_IRON))
            for (ArmorType t : PIECES) armor(m, t, true);
        // The unwaxed, unweathered copper chain stands for copper; the weathered variants are not
        // mapped.
        CHAINS.put(Material.COPPER, () -> Items.COPPER_CHAIN.weathering().unaffected());
        CHAINS.put(Material.IRON, () -> Items.IRON_CHAIN);
        // Rusted iron has chainmail but no chain item, so CHAINS has no rusted entry.
        for (Material m : List.of(Material.SILVER, Material.GOLD, Material.ANCIENT_METAL,
                Material.MITHRIL, Material.ADAMANTIUM)) {
            DeferredItem<Item> chain = ITEMS.registerSimpleItem(prefix(m) + "_chain");
            CHAINS.put(m, chain);
            NEW_CHAINS.add(chain);
        }
    }

    public static final DeferredItem<Item> RUSTED_IRON_SWORD = rustedWeapon(ToolType.SWORD);
    public static final DeferredItem<Item> RUSTED_IRON_DAGGER = rustedWeapon(ToolType.DAGGER);

    private static DeferredItem<Item> rustedWeapon(ToolType type) {
        return ITEMS.registerItem("rusted_iron_" + type.name().toLowerCase(Locale.ROOT),
                p -> new Item(p.durability(Formulas.toolDurability(type, Material.RUSTED_IRON, Quality.POOR))
                        .attributes(weaponAttributes(type, Material.RUSTED_IRON))
                        .component(DataComponents.WEAPON, new Weapon(Formulas.attackWear(type), 0f))));
    }
    /** Every rusted item: both weapons + each rusted armor piece. */
    public static List<Item> rustedItems() {
        // Only valid after registration, because get() on the deferred items needs them bound.
        List<Item> items = new ArrayList<>(List.of(RUSTED_IRON_SWORD.get(), RUSTED_IRON_DAGGER.get()));
        ARMORS.stream().filter(a -> a.material() == Material.RUSTED_IRON)
                .forEach(a -> items.add(a.item().get()));
        return items;
    }

    /** The item for a specific piece; throws if there is none. */
    public static Item armorItem(Material material, ArmorType type, boolean chain) {
        // A linear scan that throws NoSuchElementException when the piece has no entry, for
        // instance a plate set for a material only listed among the chainmail sets.
        return ARMORS.stream()
                .filter(a -> a.material() == material && a.type() == type && a.chain() == chain)
                .findFirst().orElseThrow().item().get();
    }

    /** Adds a vanilla set (helmet, chestplate, leggings, boots) to ARMORS. */
    private static void vanilla(Material material, boolean chain, Item... items) {
        // Callers must pass exactly four items in helmet, chestplate, leggings, boots order to
        // match PIECES; fewer throws, extra ones are ignored.
        for (int i = 0; i < 4; i++) {
            // Copied into a local so each supplier captures its own item rather than the array
            // slot.
            Item it = items[i];
            ARMORS.add(new ArmorEntry(() -> it, material, PIECES.get(i), chain));
        }
    }

    /** Registry prefix for a material: gold's vanilla items are `golden_*`. */
    static String prefix(Material m) { return m == Material.GOLD ? "golden" : m.id(); }

    private static void armor(Material material, ArmorType type, boolean chain) {
        String name = prefix(material) + (chain ? "_chainmail" : "");
        ResourceKey<EquipmentAsset> asset = ResourceKey.create(EquipmentAssets.ROOT_ID, MiteMod.id(name));
        // Chain sound for chainmail, netherite for mithril/adamantium, iron otherwise.
        Holder<SoundEvent> sound =
                chain ? SoundEvents.ARMOR_EQUIP_CHAIN
                : (material == Material.MITHRIL || material == Material.ADAMANTIUM)
                        ? SoundEvents.ARMOR_EQUIP_NETHERITE : SoundEvents.ARMOR_EQUIP_IRON;
        // The entry has no item, so only its math may be used; calling item() on it would throw.
        ArmorEntry stats = new ArmorEntry(null, material, type, chain); // shares the durability/defense math
        DeferredItem<Item> item = ITEMS.registerItem(name + "_" + type.getName(),
                p -> new Item(p.durability(stats.durability())
                        .attributes(stats.attributes())
                        .component(DataComponents.EQUIPPABLE, Equippable.builder(type.getSlot())
                                .setEquipSound(sound).setAsset(asset).build())));
        // A second entry with the real item is what ARMORS holds; the stats-only entry above must
        // never be added.
        ARMORS.add(new ArmorEntry(item, material, type, chain));
        NEW_ARMOR.add(item);
    }

    /** Mite damage/speed as vanilla attribute modifiers on the MAINHAND. */
    public static ItemAttributeModifiers weaponAttributes(ToolType type, Material material) {
        // Item.BASE_ATTACK_DAMAGE_ID / BASE_ATTACK_SPEED_ID are the ids vanilla weapons use, offset
        // from the player's base damage 1 and speed 4.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID,
                                CombatFormulas.damage(type, material) - 1.0, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(Item.BASE_ATTACK_SPEED_ID,
                                CombatFormulas.attacksPerSecond(type) - 4.0, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build();
    }

    /** Spear reach: fixed range values, keeping the item's hitbox margin and mob factor. */
    private static void spear(DataComponentMap.Builder b, Material material) {
        AttackRange r =
                b.get(DataComponents.ATTACK_RANGE);
        // Spears without a range or kinetic component keep their defaults and are not given one.
        if (r != null)
            b.set(DataComponents.ATTACK_RANGE, new AttackRange(
                    0f, 3f, 0f, 5f, r.hitboxMargin(), r.mobFactor()));
        // Charge damage scales with material.
        KineticWeapon k =
                b.get(DataComponents.KINETIC_WEAPON);
        if (k != null)
            b.set(DataComponents.KINETIC_WEAPON, new KineticWeapon(
                    k.contactCooldownTicks(), k.delayTicks(), k.dismountConditions(), k.knockbackConditions(),
                    k.damageConditions(), k.forwardMovement(),
                    CombatFormulas.chargeMultiplier(material), k.sound(), k.hitSound()));
    }

    private static void modifyComponents(ModifyDefaultComponentsEvent event) {
        // Material-tiered tools.
        ToolStats.all().forEach((item, info) -> event.modify(item, (b, p, i) -> {
            b.set(DataComponents.ATTRIBUTE_MODIFIERS, weaponAttributes(info.type(), info.material()));
            if (info.type() == ToolType.SPEAR) spear(b, info.material());
        }));
        // Armor: Mite-owned durability + Armor modifier, and enchantability by material.
        for (ArmorEntry a : ARMORS) {
            event.modify(a.item().get(), (b, p, i) -> {
                b.set(DataComponents.MAX_DAMAGE, a.durability());
                b.set(DataComponents.ATTRIBUTE_MODIFIERS, a.attributes());
                // A material with enchantability 0 or less keeps whatever Enchantable component
                // the item already had.
                if (a.material().enchantability > 0)
                    b.set(DataComponents.ENCHANTABLE, new Enchantable(a.material().enchantability));
            });
        }
        // Horse armor: body armor value by material.
        HORSE_ARMORS.forEach((item, m) -> event.modify(item.get(), (b, p, i) ->
                b.set(DataComponents.ATTRIBUTE_MODIFIERS,
                        armorAttributes(ArmorType.BODY, CombatFormulas.horseArmor(m)))));
        // Turtle helmet: durability and armor of a copper helmet.
        event.modify(Items.TURTLE_HELMET, (b, p, i) -> {
            b.set(DataComponents.MAX_DAMAGE, TURTLE.durability());
            b.set(DataComponents.ATTRIBUTE_MODIFIERS, TURTLE.attributes());
        });
    }

    /** Armor wear: for players only one random piece slot takes the hit, every other slot's damage
     *  is zeroed; other entities wear every piece. Wear is scaled by the hazard factor and, unless the
     *  hazard can destroy armor, capped so the piece keeps at least 1 durability. */
    private static void onArmorHurt(ArmorHurtEvent event) {
        // Players roll one of the four piece slots uniformly; null marks a non-player, for which
        // every slot keeps its own wear.
        EquipmentSlot hit = event.getEntity() instanceof Player player
                ? PIECES.get(player.getRandom().nextInt(PIECES.size())).getSlot() : null;
        event.getArmorMap().forEach((slot, entry) -> {
            ItemStack stack = entry.armorItemStack;
            // Only one slot is picked per hit for players, so the other slots are zeroed before
            // the managed-armor check, which means even unmanaged pieces in those slots take no
            // wear.
            if (hit != null && slot != hit) { entry.newDamage = 0; return; }
            if (!isArmor(stack)) return;
            // newDamage arrives in vanilla units and is multiplied by 100 before the hazard
            // factor, so Mite durability is on a scale a hundred times vanilla's; a vanilla wear
            // of 2 with factor 1 becomes 200.
            float wear = entry.newDamage * CombatFormulas.ARMOR_WEAR_SCALE * ArmorHazards.wearFactor(event.getDamageSource(), stack);
            // The cap leaves the piece at exactly 1 durability: with max 500 and damage 480, at
            // most 19 wear is applied; the outer max stops a piece already at its limit from
            // getting negative wear.
            entry.newDamage = ArmorHazards.canDestroy(event.getDamageSource(), stack) ? wear
                    : Math.min(wear, Math.max(0, stack.getMaxDamage() - 1 - stack.getDamageValue()));
        });
    }

    /** True for every armor piece we manage, including the turtle helmet. */
    public static boolean isArmor(ItemStack stack) { return ARMOR_ITEMS.get().contains(stack.getItem()); }

    /** The entry for an armor item, if any (turtle is not in ARMORS). */
    public static Optional<ArmorEntry> armorEntry(ItemStack stack) {
        return Optional.ofNullable(ARMOR_ENTRIES.get().get(stack.getItem()));
    }

    /**
     * Memoized because the deferred items are only bound after registration; building the set
     * earlier would fail, and later additions to ARMORS are not seen.
     */
    private static final Supplier<Set<Item>> ARMOR_ITEMS =
            Suppliers.memoize(() -> Stream.concat(
                            ARMORS.stream(), Stream.of(TURTLE))
                    .map(a -> a.item().get()).collect(Collectors.toSet()));
    private static final Supplier<Map<Item, ArmorEntry>> ARMOR_ENTRIES =
            Suppliers.memoize(() -> ARMORS.stream()
                    .collect(Collectors.toMap(a -> a.item().get(), a -> a, (x, y) -> x)));

    /** Id of the transient armor correction applied to mobs for worn pieces. */
    static final Identifier MOB_ARMOR_ID =
            MiteMod.id("mob_armor_factor");

    /** Transient armor correction for a mob's current pieces: each managed piece's armor moves by
     *  (0.5 - wear factor) of its full value. */
    static void updateMobArmor(Mob mob) {
        double correction = 0;
        for (ArmorType t : PIECES) {
            EquipmentSlot slot = t.getSlot();
            ItemStack stack = mob.getItemBySlot(slot);
            if (!isArmor(stack)) continue;
            double full = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                    .compute(Attributes.ARMOR, 0, slot);
            double factor = CombatFormulas.wearFactor(stack.getDamageValue(), stack.getMaxDamage());
            // A mob's worn armor is valued at (0.5 - factor) of its full value on top of the
            // item's own modifier; a piece worth 6 with factor 0.25 adds 1.5 here, with factor 1
            // it takes 3 away.
            correction += full * (0.5 - factor);
        }
        var armor = mob.getAttribute(Attributes.ARMOR);
        // Entities without an Armor attribute are skipped, but only after the sum is computed.
        if (armor == null) return;
        // The old correction is removed first so repeated calls never stack; a zero total leaves
        // no modifier at all.
        armor.removeModifier(MOB_ARMOR_ID);
        if (correction != 0) armor.addTransientModifier(new AttributeModifier(MOB_ARMOR_ID, correction,
                AttributeModifier.Operation.ADD_VALUE));
    }

    private static void onEquipmentChange(LivingEquipmentChangeEvent e) {
        // Only the four humanoid armor slots change the correction; hand and body slots are
        // ignored.
        if (e.getEntity() instanceof Mob mob && e.getSlot().getType() == EquipmentSlot.Type.HUMANOID_ARMOR)
            updateMobArmor(mob);
    }

    /** Base attribute overrides for vanilla mobs. */
    public record MobStat(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {}
    public static final List<MobStat> MOB_STATS = List.of(
            new MobStat(EntityTypes.ZOMBIE, Attributes.ATTACK_DAMAGE, 5),
            new MobStat(EntityTypes.SKELETON, Attributes.MAX_HEALTH, 6),
            new MobStat(EntityTypes.SKELETON, Attributes.ATTACK_DAMAGE, 4),
            new MobStat(EntityTypes.SKELETON, Attributes.MOVEMENT_SPEED, 0.3),
            new MobStat(EntityTypes.SPIDER, Attributes.MAX_HEALTH, 12),
            new MobStat(EntityTypes.SPIDER, Attributes.ATTACK_DAMAGE, 4),
            new MobStat(EntityTypes.CAVE_SPIDER, Attributes.MAX_HEALTH, 16),
            new MobStat(EntityTypes.WITCH, Attributes.MAX_HEALTH, 26),
            new MobStat(EntityTypes.ENDERMAN, Attributes.MAX_HEALTH, 40),
            new MobStat(EntityTypes.ENDERMAN, Attributes.ATTACK_DAMAGE, 10),
            new MobStat(EntityTypes.ZOMBIFIED_PIGLIN, Attributes.ATTACK_DAMAGE, 8),
            new MobStat(EntityTypes.GHAST, Attributes.MAX_HEALTH, 10),
            new MobStat(EntityTypes.BLAZE, Attributes.ATTACK_DAMAGE, 6),
            new MobStat(EntityTypes.SILVERFISH, Attributes.MAX_HEALTH, 8),
            new MobStat(EntityTypes.SILVERFISH, Attributes.ATTACK_DAMAGE, 3),
            new MobStat(EntityTypes.WOLF, Attributes.MAX_HEALTH, 8),
            new MobStat(EntityTypes.WOLF, Attributes.ATTACK_DAMAGE, 3));

    /** Flat cut so tamed wolves fall from vanilla's 40 to 12 (−28 ADD). */
    public static final double TAMED_WOLF_HEALTH = 12.0;
    private static final double VANILLA_TAMED_WOLF_HEALTH = 40.0;
    static final Identifier TAMED_WOLF_ID =
            MiteMod.id("tamed_wolf_health");

    /** Applied once on tame; registered at LOWEST priority. */
    private static void onTame(AnimalTameEvent e) {
        // The type check keeps out subclasses of Wolf with a different entity type.
        if (!(e.getAnimal() instanceof Wolf wolf)) return;
        if (wolf.getType() != EntityTypes.WOLF) return;
        var health = wolf.getAttribute(Attributes.MAX_HEALTH);
        // The modifier is permanent and saved with the wolf, so this check keeps a second tame
        // event from cutting health again.
        if (health.hasModifier(TAMED_WOLF_ID)) return;
        // The flat -28 assumes a base of 40; any other base gives a different result, not 12.
        health.addPermanentModifier(new AttributeModifier(TAMED_WOLF_ID,
                TAMED_WOLF_HEALTH - VANILLA_TAMED_WOLF_HEALTH,
                AttributeModifier.Operation.ADD_VALUE));
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        modBus.addListener(CombatContent::modifyComponents);
        modBus.addListener(CombatContent::modifyAttributes);
        NeoForge.EVENT_BUS.addListener(CombatContent::onArmorHurt);
        NeoForge.EVENT_BUS.addListener(CombatContent::onItemAttributes);
        NeoForge.EVENT_BUS.addListener(CombatContent::onEquipmentChange);
        Archery.register(modBus);
        MobGear.register();
        PostDragon.register();
        ArmorHazards.register();
        // LOWEST priority so the cut is applied after other listeners have handled the tame.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, CombatContent::onTame);
    }

    /** Damaged armor shows and applies its current armor value: each ARMOR modifier is scaled by the
     *  wear factor. */
    private static void onItemAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        // Undamaged pieces keep their full value, which also avoids the wear factor call for the
        // common case.
        if (!stack.isDamaged() || !isArmor(stack)) return;
        double factor = CombatFormulas.wearFactor(stack.getDamageValue(), stack.getMaxDamage());
        // The modifier list is copied first because replaceModifier changes the event's list while
        // it is being walked.
        for (var e : List.copyOf(event.getModifiers())) {
            if (!e.attribute().equals(Attributes.ARMOR)) continue;
            event.replaceModifier(e.attribute(), new AttributeModifier(e.modifier().id(),
                    e.modifier().amount() * factor, e.modifier().operation()), e.slot());
        }
    }

    private static void modifyAttributes(EntityAttributeModificationEvent event) {
        // These replace the base value for each listed type and attribute; a pair listed twice
        // ends with the later value.
        MOB_STATS.forEach(s -> event.add(s.type(), s.attribute(), s.value()));
    }
}
