/*
 * Widens where monsters may spawn. Two public predicates accept extra floor blocks and lone
 * shallow water. A position-check listener registered at lowest priority uses the water test to
 * decide natural spawns itself, by the mob's own spawn rules plus an unobstructed check.
 */
package dev.mite.entity.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

/** Where monsters stand besides the surfaces vanilla grants them. */
public final class SpawnSurfaces {
	private SpawnSurfaces() {}

	/** Bottom slabs, bottom stairs, lily pads, and thin snow over a valid floor count as floors for monsters. */
	public static boolean extraFloor(
		BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) {
		// Only monster-category types gain these extra floors; every other category gets false
		// here.
		if (type.getCategory() != MobCategory.MONSTER) return false;

		if (state.getBlock() instanceof SlabBlock) return state.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
		if (state.getBlock() instanceof StairBlock) return state.getValue(StairBlock.HALF) == Half.BOTTOM;
		if (state.is(Blocks.LILY_PAD)) return true;
		// Snow passes only below eight layers and only when the block beneath would itself be a
		// valid spawn for the type. Three layers over a valid floor passes, while a full
		// eight-layer block returns false here.
		return state.is(Blocks.SNOW) && state.getValue(SnowLayerBlock.LAYERS) < 8
			&& level.getBlockState(pos.below()).isValidSpawn(level, pos.below(), type);
	}

	/** A single water source block for monsters, with no water above or below it. */
	public static boolean shallowWater(
		BlockGetter level, BlockPos pos, BlockState state, FluidState fluid, EntityType<?> type) {
		// Source water with no water directly above or below, so a pool exactly one block deep. In
		// a two-deep pool the lower block has water above it and the upper has water below it, so
		// neither passes.
		return type.getCategory() == MobCategory.MONSTER
			&& state.is(Blocks.WATER) && fluid.isSource()
			&& !level.getFluidState(pos.below()).is(FluidTags.WATER)
			&& !level.getFluidState(pos.above()).is(FluidTags.WATER);
	}

	private static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
		Mob mob = event.getEntity();
		BlockPos pos = mob.blockPosition();
		ServerLevelAccessor level = event.getLevel();
		// Acts only while the result is still DEFAULT, so a decision made by any earlier listener
		// stands. It then replaces the default check for natural spawns in shallow water with
		// SUCCEED or FAIL.
		if (event.getResult() == MobSpawnEvent.PositionCheck.Result.DEFAULT
			&& event.getSpawnType() == EntitySpawnReason.NATURAL
			&& shallowWater(level, pos, level.getBlockState(pos), level.getFluidState(pos), mob.getType()))
			event.setResult(mob.checkSpawnRules(level, event.getSpawnType()) && level.isUnobstructed(mob)
				? MobSpawnEvent.PositionCheck.Result.SUCCEED : MobSpawnEvent.PositionCheck.Result.FAIL);
	}

	static void register() {
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, SpawnSurfaces::onPositionCheck);
	}
}
