/*
 * Declares the mod's enchantment registry keys, item tags and special effect component types, and
 * builds each enchantment definition in a registry bootstrap. Effect component types are queued in
 * EFFECTS, and they must be registered before bootstrap runs, because bootstrap calls get() on
 * their holders. bootstrap looks up items and entity types from the context and derives
 * weight-based costs through def. It then attaches either a vanilla effect component or a special
 * per-level value, and passes each builder to register under its key. TARGETS pairs each mod item
 * tag with the tool predicate that decides which tools it holds.
 */
package dev.mite.enchanting;

import dev.mite.MiteMod;
import dev.mite.core.Material;
import dev.mite.core.ToolType;
import dev.mite.harvest.ToolStats;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.advancements.predicates.DamageSourcePredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentTarget;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.item.enchantment.effects.AddValue;
import net.minecraft.world.item.enchantment.effects.ApplyMobEffect;
import net.minecraft.world.item.enchantment.effects.EnchantmentAttributeEffect;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.DamageSourceCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's custom enchantments, the item tags they apply to, and the special effect components
 * that several of them carry for the mod's own enchantment logic to read.
 */
public final class MiteEnchantments {

    /**
     * Holds only static members, and the private constructor stops it from being instantiated.
     */
    private MiteEnchantments() {
    }

    /** Special effect components, each holding a per-level value. */
    static final DeferredRegister<DataComponentType<?>> EFFECTS =
            DeferredRegister.create(Registries.ENCHANTMENT_EFFECT_COMPONENT_TYPE, "hardscrabble");

    /**
     * Creates a component type whose value is a LevelBasedValue and makes it persistent with that
     * value's codec, so the per-level amount can be encoded and decoded with the enchantment data.
     * The returned holder only resolves once EFFECTS has been registered.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> effect(String name) {
        return EFFECTS.register(name, () -> DataComponentType.<LevelBasedValue>builder()
                .persistent(LevelBasedValue.CODEC)
                .build());
    }

    /**
     * Each holder below is read in bootstrap through get(), which needs the registry entry to
     * exist by then. The name passed to effect becomes the entry's path.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> FELLING_EFFECT =
            effect("tree_felling");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> VAMPIRIC_EFFECT =
            effect("vampiric");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> DISARMING_EFFECT =
            effect("disarming");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> HARVESTING_EFFECT =
            effect("harvesting");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> FERTILITY_EFFECT =
            effect("fertility");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> BUTCHERING_EFFECT =
            effect("butchering");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> REGENERATION_EFFECT =
            effect("regeneration");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> ENDURANCE_EFFECT =
            effect("endurance");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> QUICKNESS_EFFECT =
            effect("quickness");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> ARROW_RECOVERY_EFFECT =
            effect("arrow_recovery");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LevelBasedValue>> TRUE_FLIGHT_EFFECT =
            effect("true_flight");

    /**
     * These are only registry keys; the enchantments they name are created in bootstrap.
     */
    public static final ResourceKey<Enchantment> STUNNING = key("stunning");
    /** Adds one point of fishing luck per level. */
    public static final ResourceKey<Enchantment> FISHING_FORTUNE = key("fishing_fortune");
    public static final ResourceKey<Enchantment> FERTILITY = key("fertility");
    public static final ResourceKey<Enchantment> TREE_FELLING = key("tree_felling");
    public static final ResourceKey<Enchantment> VAMPIRIC = key("vampiric");
    public static final ResourceKey<Enchantment> SPEED = key("speed");
    public static final ResourceKey<Enchantment> REGENERATION = key("regeneration");
    public static final ResourceKey<Enchantment> FREE_ACTION = key("free_action");
    public static final ResourceKey<Enchantment> QUICKNESS = key("quickness");
    public static final ResourceKey<Enchantment> TRUE_FLIGHT = key("true_flight");
    /** Poisons an arrow's target for three seconds per level. */
    public static final ResourceKey<Enchantment> POISON = key("poison");
    public static final ResourceKey<Enchantment> DISARMING = key("disarming");
    public static final ResourceKey<Enchantment> CLEAVING = key("cleaving");
    public static final ResourceKey<Enchantment> HARVESTING = key("harvesting");
    public static final ResourceKey<Enchantment> BUTCHERING = key("butchering");
    public static final ResourceKey<Enchantment> ENDURANCE = key("endurance");
    /**
     * ALL reads these fields during static initialization, so they must stay declared above it, or
     * List.of would receive null and throw.
     */
    public static final ResourceKey<Enchantment> ARROW_RECOVERY = key("arrow_recovery");

    /** Every enchantment the mod owns, in registration order. */
    public static final List<ResourceKey<Enchantment>> ALL = List.of(
            STUNNING, FISHING_FORTUNE, FERTILITY, TREE_FELLING, VAMPIRIC, SPEED, REGENERATION,
            FREE_ACTION, QUICKNESS, TRUE_FLIGHT, POISON, DISARMING, CLEAVING, HARVESTING,
            BUTCHERING, ENDURANCE, ARROW_RECOVERY);

    /**
     * Places the id from MiteMod.id in the enchantment registry, so each key and the identifier
     * later passed to the builder share one id.
     */
    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, MiteMod.id(name));
    }

    /**
     * Prefixes the path with enchantable/, so tag("blunt") names the item tag
     * id("enchantable/blunt").
     */
    private static TagKey<Item> tag(String name) {
        return TagKey.create(Registries.ITEM, MiteMod.id("enchantable/" + name));
    }

    /**
     * bootstrap resolves each of these tags with getOrThrow. Their TARGETS predicates overlap:
     * every sword matches SWORDS, and silver and mithril swords are left out only of
     * VAMPIRIC_WEAPON; a battle axe matches both FELLING and CLEAVING_TOOL.
     */
    public static final TagKey<Item> BLUNT = tag("blunt");
    public static final TagKey<Item> FARMING = tag("farming");
    public static final TagKey<Item> FELLING = tag("felling");
    public static final TagKey<Item> VAMPIRIC_WEAPON = tag("vampiric");
    public static final TagKey<Item> SWORDS = tag("sword");
    public static final TagKey<Item> CLEAVING_TOOL = tag("cleaving");
    public static final TagKey<Item> BUTCHERING_TOOL = tag("butchering");

    /** Which tools belong in each enchantable tag. */
    static final Map<TagKey<Item>, Predicate<ToolStats.ToolInfo>> TARGETS = Map.of(
            BLUNT, t -> t.type() == ToolType.CLUB || t.type() == ToolType.CUDGEL
                    || t.type() == ToolType.WAR_HAMMER,
            FARMING, t -> t.type() == ToolType.HOE || t.type() == ToolType.MATTOCK,
            FELLING, t -> t.type() == ToolType.AXE || t.type() == ToolType.BATTLE_AXE,
            VAMPIRIC_WEAPON, t -> t.type() == ToolType.SWORD && t.material() != Material.SILVER
                    && t.material() != Material.MITHRIL,
            SWORDS, t -> t.type() == ToolType.SWORD,
            CLEAVING_TOOL, t -> t.type() == ToolType.PICKAXE || t.type() == ToolType.BATTLE_AXE,
            BUTCHERING_TOOL, t -> t.type() == ToolType.KNIFE || t.type() == ToolType.DAGGER);

    // Lower weight means a rarer enchantment with higher enchanting and anvil costs.
    private static Enchantment.Builder def(HolderSet<Item> items, int weight, int maxLevel, EquipmentSlotGroup slot) {
        // With weight 5, base is 11, so the minimum cost is 11 at level 1 and rises by 10 per
        // level (31 at level 3). The maximum cost is 50 higher (61 at level 1), and the anvil cost
        // is 8 / 5 = 1 by integer division. Weight 1 gives base 19 and anvil cost 8; weight 10
        // gives base 1 and 8 / 10 = 0, which Math.max raises to 1.
        int base = 21 - 2 * weight;
        return Enchantment.enchantment(Enchantment.definition(items, weight, maxLevel,
                Enchantment.dynamicCost(base, 10), Enchantment.dynamicCost(base + 50, 10),
                Math.max(1, 8 / weight), slot));
    }

    /**
     * Every definition uses the main hand except SPEED, REGENERATION, FREE_ACTION and ENDURANCE,
     * which use the armor slot that matches their item tag.
     */
    public static void bootstrap(BootstrapContext<Enchantment> context) {
        var items = context.lookup(Registries.ITEM);
        var entityTypes = context.lookup(Registries.ENTITY_TYPE);
        var hand = EquipmentSlotGroup.MAINHAND;

        // Built once and shared. It matches only when the direct attacker, the entity that
        // actually struck, is in the arrow entity tag, so POISON fires on arrow hits and not on a
        // melee blow with the bow.
        var directArrow = LootItemEntityPropertyCondition.hasProperties(LootContext.EntityTarget.DIRECT_ATTACKER,
                EntityPredicate.Builder.entity().of(entityTypes, EntityTypeTags.ARROWS).build());

        // Gives the victim Slowness after an attack for one second per level (3 seconds at level
        // 3) at amplifier 3, which is Slowness IV. Equal minimum and maximum values make the
        // duration fixed rather than rolled, and the direct-damage condition keeps projectiles and
        // other indirect hits from triggering it.
        register(context, STUNNING, def(items.getOrThrow(BLUNT), 5, 3, hand)
                .withEffect(EnchantmentEffectComponents.POST_ATTACK, EnchantmentTarget.ATTACKER,
                        EnchantmentTarget.VICTIM,
                        new ApplyMobEffect(HolderSet.direct(MobEffects.SLOWNESS),
                                LevelBasedValue.perLevel(1f), LevelBasedValue.perLevel(1f),
                                LevelBasedValue.constant(3f), LevelBasedValue.constant(3f)),
                        DamageSourceCondition.hasDamageSource(
                                DamageSourcePredicate.Builder.damageType().isDirect(true))));

        register(context, FISHING_FORTUNE, def(items.getOrThrow(ItemTags.FISHING_ENCHANTABLE), 10, 3, hand)
                .withEffect(EnchantmentEffectComponents.FISHING_LUCK_BONUS,
                        new AddValue(LevelBasedValue.perLevel(1f))));

        // perLevel scales linearly, so level 3 yields exactly 3 × 1/3 = 1.0.
        register(context, FERTILITY, def(items.getOrThrow(FARMING), 5, 3, hand)
                .withSpecialEffect(FERTILITY_EFFECT.get(), LevelBasedValue.perLevel(1f / 3f)));

        // With a maximum level of 1 and a constant value, the special effect always carries 64.
        register(context, TREE_FELLING, def(items.getOrThrow(FELLING), 5, 1, hand)
                .withSpecialEffect(FELLING_EFFECT.get(), LevelBasedValue.constant(64f)));

        // Weight 1 makes this the rarest enchantment here, with base cost 19 and anvil cost 8. Its
        // value is 0.1 per level, 0.3 at level 3.
        register(context, VAMPIRIC, def(items.getOrThrow(VAMPIRIC_WEAPON), 1, 3, hand)
                .withSpecialEffect(VAMPIRIC_EFFECT.get(), LevelBasedValue.perLevel(0.1f)));

        // ADD_MULTIPLIED_BASE adds 0.1 × level times the base movement speed, so level 3 adds 30%
        // of the base.
        register(context, SPEED, def(items.getOrThrow(ItemTags.FOOT_ARMOR_ENCHANTABLE), 2, 3, EquipmentSlotGroup.FEET)
                .withEffect(EnchantmentEffectComponents.ATTRIBUTES,
                        new EnchantmentAttributeEffect(MiteMod.id("enchantment.speed"),
                                Attributes.MOVEMENT_SPEED, LevelBasedValue.perLevel(0.1f),
                                AttributeModifier.Operation.ADD_MULTIPLIED_BASE)));

        // Shares chest armor with ENDURANCE; 0.25 per level gives 0.75 at level 3.
        register(context, REGENERATION, def(items.getOrThrow(ItemTags.CHEST_ARMOR_ENCHANTABLE), 2, 3, EquipmentSlotGroup.CHEST)
                .withSpecialEffect(REGENERATION_EFFECT.get(), LevelBasedValue.perLevel(0.25f)));

        // ADD_VALUE adds a flat 0.25 per level to movement efficiency, reaching 1.0 at the maximum
        // level of 4.
        register(context, FREE_ACTION, def(items.getOrThrow(ItemTags.LEG_ARMOR_ENCHANTABLE), 5, 4, EquipmentSlotGroup.LEGS)
                .withEffect(EnchantmentEffectComponents.ATTRIBUTES,
                        new EnchantmentAttributeEffect(MiteMod.id("enchantment.free_action"),
                                Attributes.MOVEMENT_EFFICIENCY, LevelBasedValue.perLevel(0.25f),
                                AttributeModifier.Operation.ADD_VALUE)));

        // Five levels at 1 per level, so the top level carries 5.
        register(context, QUICKNESS, def(items.getOrThrow(ItemTags.BOW_ENCHANTABLE), 5, 5, hand)
                .withSpecialEffect(QUICKNESS_EFFECT.get(), LevelBasedValue.perLevel(1f)));

        register(context, TRUE_FLIGHT, def(items.getOrThrow(ItemTags.BOW_ENCHANTABLE), 10, 3, hand)
                .withSpecialEffect(TRUE_FLIGHT_EFFECT.get(), LevelBasedValue.perLevel(0.1f)));

        // Amplifier 0 is Poison I, and equal minimum and maximum values fix the duration instead
        // of rolling it. directArrow limits the effect to hits by the arrow itself.
        register(context, POISON, def(items.getOrThrow(ItemTags.BOW_ENCHANTABLE), 2, 2, hand)
                .withEffect(EnchantmentEffectComponents.POST_ATTACK, EnchantmentTarget.ATTACKER,
                        EnchantmentTarget.VICTIM,
                        new ApplyMobEffect(HolderSet.direct(MobEffects.POISON),
                                LevelBasedValue.perLevel(3f), LevelBasedValue.perLevel(3f),
                                LevelBasedValue.constant(0f), LevelBasedValue.constant(0f)),
                        directArrow));

        // Applies to every sword, including the silver and mithril ones that VAMPIRIC_WEAPON
        // leaves out.
        register(context, DISARMING, def(items.getOrThrow(SWORDS), 2, 3, hand)
                .withSpecialEffect(DISARMING_EFFECT.get(), LevelBasedValue.perLevel(0.1f)));

        // A negative AddValue lowers armor effectiveness by 0.15 per level, 0.45 at level 3.
        register(context, CLEAVING, def(items.getOrThrow(CLEAVING_TOOL), 2, 3, hand)
                .withEffect(EnchantmentEffectComponents.ARMOR_EFFECTIVENESS,
                        new AddValue(LevelBasedValue.perLevel(-0.15f))));

        // Shares the FARMING tag with FERTILITY; 0.5 per level gives 1.5 at level 3.
        register(context, HARVESTING, def(items.getOrThrow(FARMING), 5, 3, hand)
                .withSpecialEffect(HARVESTING_EFFECT.get(), LevelBasedValue.perLevel(0.5f)));

        register(context, BUTCHERING, def(items.getOrThrow(BUTCHERING_TOOL), 5, 3, hand)
                .withSpecialEffect(BUTCHERING_EFFECT.get(), LevelBasedValue.perLevel(0.5f)));

        // Maximum level 4 at 0.2 per level tops out at 0.8.
        register(context, ENDURANCE, def(items.getOrThrow(ItemTags.CHEST_ARMOR_ENCHANTABLE), 5, 4, EquipmentSlotGroup.CHEST)
                .withSpecialEffect(ENDURANCE_EFFECT.get(), LevelBasedValue.perLevel(0.2f)));

        register(context, ARROW_RECOVERY, def(items.getOrThrow(ItemTags.BOW_ENCHANTABLE), 5, 3, hand)
                .withSpecialEffect(ARROW_RECOVERY_EFFECT.get(), LevelBasedValue.perLevel(0.1f)));
    }

    /**
     * Builds the enchantment with the key's own identifier, so the definition and its registry
     * entry share one id, then registers it in the bootstrap context.
     */
    private static void register(BootstrapContext<Enchantment> context, ResourceKey<Enchantment> key,
                                 Enchantment.Builder builder) {
        context.register(key, builder.build(key.identifier()));
    }
}
