/*
 * Makes blocks in the gravity_affected tag fall on the server. tryFall checks that the level is a
 * server level, the block is tagged, it sits above the world's minimum y and the space below is
 * free, then spawns a falling block entity. Stepping by living non-spectator entities and
 * neighbour-change events on the block below both lead into tryFall. blockTags fills the tag with
 * three dirt variants when tags are generated.
 */
package dev.mite.worldgen;

import dev.mite.MiteMod;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "hardscrabble")
public final class DirtGravity {

	private DirtGravity() {
	}

	public static final TagKey<Block> GRAVITY_AFFECTED =
			TagKey.create(Registries.BLOCK, MiteMod.id("gravity_affected"));

	/** Server only: drops the block at pos if it is gravity-affected and has nothing solid below. */
	public static void tryFall(Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		// The server check keeps client levels from spawning falling entities, and a block on the
		// lowest row is left alone because there is nothing in range below it.
		if (!(level instanceof ServerLevel)
				|| !state.is(GRAVITY_AFFECTED)
				|| pos.getY() <= level.getMinY()
				|| !FallingBlock.isFree(level.getBlockState(pos.below()))) {
			return;
		}
		FallingBlockEntity.fall(level, pos, state);
	}

	/** A living, non-spectator entity stepping on a block may knock it loose. */
	public static void onStep(Level level, BlockPos pos, Entity entity) {
		if (!(entity instanceof LivingEntity) || entity.isSpectator()) {
			return;
		}
		tryFall(level, pos);
	}

	@SubscribeEvent
	static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
		// Only events whose level is a full Level go on; other level accessors are ignored.
		if (event.getLevel() instanceof Level level) {
			// The changed block may have been supporting the one above it.
			tryFall(level, event.getPos().above());
		}
	}

	public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
		TagAppender<Block> gravity = tag.apply(GRAVITY_AFFECTED);
		for (Block b : new Block[] {Blocks.DIRT, Blocks.COARSE_DIRT, Blocks.ROOTED_DIRT}) {
			// Tag entries are added by registry key, and orElseThrow throws if a block has no key
			// in the block registry.
			gravity.add(BuiltInRegistries.BLOCK.getResourceKey(b).orElseThrow());
		}
	}
}
