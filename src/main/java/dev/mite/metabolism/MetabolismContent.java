/*
 * Registers the metabolism layer. It sets up a per-holder Metabolism attachment that is saved with
 * a field-by-field codec and synced in part to its owner, two bowl items, a synced per-item
 * nutrition data map, and changes to the default food and consumable components of vanilla items.
 * register ties all of it to the mod bus and also hooks MetabolismService and MiteSleep onto the
 * game event bus.
 */
package dev.mite.metabolism;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.MiteMod;
import dev.mite.attach.Migrations;
import dev.mite.core.Formulas;
import dev.mite.core.Metabolism;

import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/** Registry wiring for the metabolism layer: the attachment, bowls, nutrition data map and food components. */
public final class MetabolismContent {
	private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
			DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "hardscrabble");

	/**
	 * Each field is optional with a default, so saved data missing a key still loads; for example,
	 * a save with only hunger gets satiety 6, nutrition 6 and protein and phyto at
	 * Formulas.NUTRIENT_MAX. A field added to Metabolism must be added both to the group and to
	 * the constructor lambda below to survive a save.
	 */
	private static final MapCodec<Metabolism> STATE_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			Codec.INT.optionalFieldOf("satiety", 6).forGetter(m -> m.satiety),
			Codec.INT.optionalFieldOf("nutrition", 6).forGetter(m -> m.nutrition),
			Codec.FLOAT.optionalFieldOf("hunger", 0.0F).forGetter(m -> m.hunger),
			Codec.FLOAT.optionalFieldOf("drain", 0.0F).forGetter(m -> m.drain),
			Codec.INT.optionalFieldOf("protein", Formulas.NUTRIENT_MAX).forGetter(m -> m.protein),
			Codec.INT.optionalFieldOf("phyto", Formulas.NUTRIENT_MAX).forGetter(m -> m.phyto),
			Codec.INT.optionalFieldOf("starve_timer", 0).forGetter(m -> m.starveTimer),
			Codec.FLOAT.optionalFieldOf("regen", 0.0F).forGetter(m -> m.regen),
			Codec.INT.optionalFieldOf("insulin", 0).forGetter(m -> m.insulin),
			Codec.INT.optionalFieldOf("insulin_level", 0).forGetter(m -> m.insulinLevel)
	).apply(i, (satiety, nutrition, hunger, drain, protein, phyto, starveTimer, regen, insulin, insulinLevel) -> {
		Metabolism m = new Metabolism();
		m.satiety = satiety;
		m.nutrition = nutrition;
		m.hunger = hunger;
		m.drain = drain;
		m.protein = protein;
		m.phyto = phyto;
		m.starveTimer = starveTimer;
		m.regen = regen;
		m.insulin = insulin;
		m.insulinLevel = insulinLevel;
		return m;
	}));

	/** Client sync: satiety, nutrition, protein, phyto and insulin level only. */
	private static final StreamCodec<RegistryFriendlyByteBuf, Metabolism> SYNC_CODEC = StreamCodec.of(
			(buf, m) -> {
				buf.writeVarInt(m.satiety);
				buf.writeVarInt(m.nutrition);
				buf.writeVarInt(m.protein);
				buf.writeVarInt(m.phyto);
				buf.writeVarInt(m.insulinLevel);
			},
			buf -> {
				Metabolism m = new Metabolism();
				m.satiety = buf.readVarInt();
				m.nutrition = buf.readVarInt();
				m.protein = buf.readVarInt();
				m.phyto = buf.readVarInt();
				m.insulinLevel = buf.readVarInt();
				return m;
			}
	);

	/**
	 * The sync predicate sends the data only when the receiving player is the holder itself, so
	 * other players never get a copy.
	 */
	public static final DeferredHolder<AttachmentType<?>, AttachmentType<Metabolism>> METABOLISM =
			ATTACHMENTS.register("metabolism", () -> AttachmentType.builder(Metabolism::new)
					.serialize(Migrations.versioned("metabolism", STATE_CODEC))
					.sync((holder, to) -> holder == to, SYNC_CODEC)
					.build());

	/**
	 * A separate register from MaterialItems.ITEMS but in the same hardscrabble namespace, so its
	 * ids must not clash with paths registered there.
	 */
	static final DeferredRegister.Items ITEMS =
			DeferredRegister.createItems("hardscrabble");

	public static final DeferredItem<Item> WATER_BOWL =
			ITEMS.registerSimpleItem("water_bowl");

	/**
	 * Worth one nutrition and no saturation, can be drunk even when full, and leaves an empty bowl
	 * behind.
	 */
	public static final DeferredItem<Item> MILK_BOWL = ITEMS.registerSimpleItem("milk_bowl",
			p -> p
					.food(new FoodProperties.Builder().nutrition(1).saturationModifier(0.0F).alwaysEdible().build(),
							Consumables.DEFAULT_DRINK)
					.usingConvertsTo(Items.BOWL));

	/** Per-item nutrition values, synced to clients. */
	public static final DataMapType<Item, Nutrition> NUTRITION =
			DataMapType.builder(MiteMod.id("nutrition"), Registries.ITEM, Nutrition.CODEC).synced(Nutrition.CODEC, false).build();

	/** Chance and duration of the poison applied when eating an item. */
	record Poison(float chance, int ticks) {
	}

	/**
	 * Map.of takes at most ten pairs and rejects duplicate keys at class load. For example,
	 * chicken has a 0.3 chance of 20 ticks (one second) of poison, and a spider eye always poisons
	 * for 100 ticks.
	 */
	static final Map<Item, Poison> RAW_POISON = Map.of(
			Items.CHICKEN, new Poison(0.3f, 20),
			Items.ROTTEN_FLESH, new Poison(0.8f, 100),
			Items.POISONOUS_POTATO, new Poison(0.6f, 100),
			Items.SPIDER_EYE, new Poison(1.0f, 100));

	/** Seeds/nether wart/sugar: made edible for one point of nutrition. */
	static final List<Item> MADE_EDIBLE = List.of(Items.SUGAR, Items.WHEAT_SEEDS,
			Items.PUMPKIN_SEEDS, Items.MELON_SEEDS, Items.NETHER_WART);

	private MetabolismContent() {
	}

	/**
	 * Both registers and both mod-bus listeners must be attached here, before the mod bus fires
	 * registration, for the attachment, items, data map and component changes to exist.
	 */
	public static void register(IEventBus modBus) {
		ATTACHMENTS.register(modBus);
		ITEMS.register(modBus);
		modBus.addListener((RegisterDataMapTypesEvent e) -> e.register(NUTRITION));
		modBus.addListener(MetabolismContent::foodComponents);
		MetabolismService.registerEvents(NeoForge.EVENT_BUS);
		MiteSleep.registerEvents(NeoForge.EVENT_BUS);
	}

	/**
	 * Food components: raw-meat poison, edible seeds/nether wart/sugar, and the two
	 * golden apples.
	 */
	private static void foodComponents(ModifyDefaultComponentsEvent event) {
		// Replaces the whole consumable component with default food behaviour plus one
		// chance-based poison effect per entry.
		RAW_POISON.forEach((item, p) -> event.modify(item, (b, c, it) -> b.set(DataComponents.CONSUMABLE,
				Consumables.defaultFood().onConsume(new ApplyStatusEffectsConsumeEffect(
						new MobEffectInstance(MobEffects.POISON, p.ticks(), 0), p.chance())).build())));
		// FOOD supplies the one point of nutrition, and CONSUMABLE makes the item eatable with
		// default food behaviour.
		MADE_EDIBLE.forEach(item -> event.modify(item, (b, c, it) -> b
				.set(DataComponents.FOOD, new FoodProperties.Builder().nutrition(1).saturationModifier(0.0F).build())
				.set(DataComponents.CONSUMABLE, Consumables.defaultFood().build())));
		// With no probability given, the effect always applies: 3 * 20 = 60 ticks of Regeneration
		// I.
		event.modify(Items.GOLDEN_APPLE, (b, c, it) -> b.set(DataComponents.CONSUMABLE,
				Consumables.defaultFood().onConsume(new ApplyStatusEffectsConsumeEffect(
						new MobEffectInstance(MobEffects.REGENERATION, 3 * 20, 0))).build()));
		// Amplifier 1 is Regeneration II for 400 ticks, and Resistance and Fire Resistance each
		// last 300 * 20 = 6000 ticks at level I.
		event.modify(Items.ENCHANTED_GOLDEN_APPLE, (b, c, it) -> b.set(DataComponents.CONSUMABLE,
				Consumables.defaultFood().onConsume(new ApplyStatusEffectsConsumeEffect(List.of(
						new MobEffectInstance(MobEffects.REGENERATION, 20 * 20, 1),
						new MobEffectInstance(MobEffects.RESISTANCE, 300 * 20, 0),
						new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 300 * 20, 0)))).build()));
	}
}
