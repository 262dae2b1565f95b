package dev.mite.metallurgy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * Crowded campfires go out: putting food on a lit campfire that is already
 * cooking something may douse it, the more likely the more it holds.
 */
public final class Campfires {

	private Campfires() {}

	/** Chance of dousing per item already cooking. */
	public static final float EXTINGUISH_PER_ITEM = 0.25f;

	/**
	 * Douses a lit campfire that is partly filled when {@code roll} falls below
	 * its dousing chance. {@code roll} is drawn by the caller. Returns whether
	 * the fire was put out.
	 */
	public static boolean crowd(
		ServerLevel level,
		BlockPos pos,
		@Nullable Entity cook,
		float roll
	) {
		BlockState state = level.getBlockState(pos);
		if (
			!state.is(BlockTags.CAMPFIRES) ||
			!state.getValue(CampfireBlock.LIT) ||
			!(level.getBlockEntity(pos) instanceof CampfireBlockEntity campfire)
		) {
			return false;
		}
		// Counts the occupied slots only; the pit's size comes from getItems().
		long cooking = campfire
			.getItems()
			.stream()
			.filter(s -> !s.isEmpty())
			.count();
		// The chance grows 0.25 per item, e.g. 2 items cooking douse on a roll below 0.5; an empty
		// pit never douses.
		if (
			cooking == 0 ||
			cooking >= campfire.getItems().size() || // a full pit has nothing to crowd
			roll >= cooking * EXTINGUISH_PER_ITEM
		) {
			return false;
		}
		// The sound plays before the state change, and douse runs its extinguish handling before
		// LIT is cleared.
		level.levelEvent(null, LevelEvent.SOUND_EXTINGUISH_FIRE, pos, 0);
		CampfireBlock.douse(cook, level, pos, state);
		level.setBlockAndUpdate(pos, state.setValue(CampfireBlock.LIT, false));
		return true;
	}

	/** Whether the right click will use the block rather than only the held item. */
	public static boolean usesBlock(PlayerInteractEvent.RightClickBlock event) {
		// A default result only uses the block when the player isn't sneaking.
		return (
			event.getUseBlock().isTrue() ||
			(event.getUseBlock().isDefault() &&
				!event.getEntity().isSecondaryUseActive())
		);
	}

	private static void onUse(PlayerInteractEvent.RightClickBlock event) {
		// placing campfire food on the block may crowd the fire
		ItemStack food = event.getItemStack();
		if (
			event.getLevel() instanceof ServerLevel level &&
			!food.isEmpty() &&
			usesBlock(event) &&
			level
				.recipeAccess()
				.propertySet(RecipePropertySet.CAMPFIRE_INPUT)
				.test(food)
		) {
			crowd(
				level,
				event.getPos(),
				event.getEntity(),
				event.getEntity().getRandom().nextFloat()
			);
		}
	}

	static void register() {
		NeoForge.EVENT_BUS.addListener(Campfires::onUse);
	}
}
