package dev.mite.metallurgy;

import com.mojang.serialization.Codec;

import dev.mite.MiteMod;
import dev.mite.attach.Migrations;
import dev.mite.core.Formulas;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class FurnaceHeat {

	private FurnaceHeat() {}

	/**
	 * Shared by all three maps, so every heat grade is 1 to 4 on both disk and network.
	 */
	private static final Codec<Integer> HEAT = ExtraCodecs.intRange(1, 4);

	/** Heat grade of fuels; absent means 1. */
	public static final DataMapType<Item, Integer> FUEL_HEAT = DataMapType
		.builder(MiteMod.id("fuel_heat"), Registries.ITEM, HEAT)
		.synced(HEAT, false)
		.build();

	/** Heat grade an input needs before it smelts; absent means 1. */
	public static final DataMapType<Item, Integer> SMELT_HEAT = DataMapType
		.builder(MiteMod.id("smelt_heat"), Registries.ITEM, HEAT)
		.synced(HEAT, false)
		.build();

	/** Heat ceiling of furnace blocks; absent means 2. */
	public static final DataMapType<Block, Integer> FURNACE_HEAT = DataMapType
		.builder(MiteMod.id("furnace_heat"), Registries.BLOCK, HEAT)
		.synced(HEAT, false)
		.build();

	static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
		DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "hardscrabble");

	/** Heat of the current burn, taken from the fuel when the furnace lights. */
	static final Supplier<AttachmentType<Integer>> BURNING_HEAT = ATTACHMENTS.register(
		"burning_heat",
		() -> AttachmentType
			.builder(() -> 0)
			.serialize(Migrations.versioned("burning_heat", Codec.INT.fieldOf("heat"))).build()
	);

	/** Heat grade of fuel; absent entry = 1; empty fuel = 0. */
	public static int fuelHeat(ItemStack fuel) {
		if (fuel.isEmpty()) return 0;
		Integer heat = fuel.getData(FUEL_HEAT);
		return heat == null ? 1 : heat;
	}

	/** Heat grade an input needs (absent = 1); empty input needs none. */
	public static int requiredHeat(ItemStack input) {
		if (input.isEmpty()) return 0;
		Integer heat = input.getData(SMELT_HEAT);
		return heat == null ? 1 : heat;
	}

	/** Heat ceiling of a furnace block state (absent = 2). */
	public static int maxHeat(BlockState furnace) {
		Integer heat = furnace.getData(FURNACE_HEAT);
		return heat == null ? 2 : heat;
	}

	/** Effective working heat: a lit furnace burns at the heat recorded at lighting, an unlit one counts the accepted fuel in its slot. */
	public static int effectiveHeat(AbstractFurnaceBlockEntity furnace) {
		ItemStack fuel = furnace.getItem(1);
		// A lit furnace keeps the heat recorded at ignition, so changing the fuel slot mid-burn
		// does not change it.
		int burning = ((Lit) furnace).mite$isLit()
			? furnace.getData(BURNING_HEAT)
			: acceptsFuel(furnace, fuel)
				? fuelHeat(fuel)
				: 0;
		return Formulas.effectiveHeat(burning, maxHeat(furnace.getBlockState()));
	}

	private static boolean foodOnly(AbstractFurnaceBlockEntity furnace) {
		return furnace instanceof MiteFurnaceBlockEntity f && f.foodOnly();
	}

	/** Input gate: food-only furnaces take nothing but food. */
	public static boolean accepts(AbstractFurnaceBlockEntity furnace, ItemStack input) {
		return !foodOnly(furnace) || input.has(DataComponents.FOOD);
	}

	/** Fuel gate: food-only furnaces refuse block items and fuels hotter than 1. */
	public static boolean acceptsFuel(AbstractFurnaceBlockEntity furnace, ItemStack fuel) {
		return (
			!foodOnly(furnace) ||
			(!(fuel.getItem() instanceof BlockItem) && fuelHeat(fuel) <= 1)
		);
	}

	/**
	 * How many input items each smelt consumes: four for glass-making inputs,
	 * up to four clay balls as far as the output has room, otherwise one.
	 */
	public static int inputCount(AbstractFurnaceBlockEntity furnace) {
		ItemStack input = furnace.getItem(0);
		ItemStack output = furnace.getItem(2);
		if (input.is(ItemTags.SMELTS_TO_GLASS)) return 4;
		if (input.is(Items.CLAY_BALL)) {
			// never more than the output stack has room for
			int room = output.isEmpty() ? 4 : output.getMaxStackSize() - output.getCount();
			// Clamped to at least 1, so a full output still reports one item.
			return Math.clamp(Math.min(input.getCount(), room), 1, 4);
		}
		return 1;
	}

	/**
	 * Low heat bakes sand into sandstone, high heat melts sandstone into
	 * glass; clay results are multiplied by {@link #inputCount}.
	 */
	public static ItemStack heatedResult(AbstractFurnaceBlockEntity furnace, ItemStack result) {
		ItemStack input = furnace.getItem(0);
		boolean hot = effectiveHeat(furnace) >= 2;
		// Sand and sandstone need the heat read at the moment of smelting, so a cool fire and a
		// hot one give different results from the same input.
		if (!hot && input.is(Items.SAND)) return new ItemStack(Items.SANDSTONE);
		if (!hot && input.is(Items.RED_SAND)) return new ItemStack(Items.RED_SANDSTONE);
		if (hot && (input.is(Items.SANDSTONE) || input.is(Items.RED_SANDSTONE)))
			return new ItemStack(Items.GLASS);
		if (input.is(Items.CLAY_BALL)) {
			return result.copyWithCount(result.getCount() * inputCount(furnace));
		}
		return result;
	}

	/**
	 * Start gate: the input must be accepted, hold at least {@link #inputCount}
	 * items and get at least its {@link #requiredHeat}.
	 */
	public static boolean canSmelt(AbstractFurnaceBlockEntity furnace) {
		ItemStack input = furnace.getItem(0);
		return (
			accepts(furnace, input) &&
			input.getCount() >= inputCount(furnace) &&
			effectiveHeat(furnace) >= requiredHeat(input)
		);
	}

	/** Records the fuel's heat when the furnace lights. */
	public static void onIgnite(AbstractFurnaceBlockEntity furnace) {
		furnace.setData(BURNING_HEAT, fuelHeat(furnace.getItem(1)));
	}

	/** Consumes the whole match count ({@link #inputCount}, taken before the smelt) instead of vanilla's single item. */
	public static void onSmelt(AbstractFurnaceBlockEntity furnace, int count) {
		// One is subtracted because vanilla already removes a single item itself.
		furnace.getItem(0).shrink(count - 1);
	}

	/**
	 * One synced word for the GUI: low nibble heat, bits 4–7 required heat,
	 * bit 8 input rejected, bit 9 fuel rejected.
	 */
	public static DataSlot statusSlot(Container container) {
		if (container instanceof AbstractFurnaceBlockEntity furnace) {
			return new DataSlot() {
				@Override
				public int get() {
					ItemStack input = furnace.getItem(0);
					ItemStack fuel = furnace.getItem(1);
					// Heat and required heat each fit in 4 bits because grades stay within 1 to 4.
					return (
						effectiveHeat(furnace) |
						(requiredHeat(input) << 4) |
						(accepts(furnace, input) ? 0 : 1 << 8) |
						(fuel.isEmpty() || acceptsFuel(furnace, fuel) ? 0 : 1 << 9)
					);
				}

				@Override
				public void set(int value) {}
			};
		}
		return DataSlot.standalone();
	}

	/** Implemented onto {@link AbstractFurnaceBlockEntity}. */
	public interface Lit {
		boolean mite$isLit();
	}

	/** Gives access to the furnace heat status word. */
	public interface Status {
		int mite$heatStatus();
	}
}
