package dev.mite.entity.ai;

import dev.mite.worldgen.DirtGravity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.InfestedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Silverfish behaviour: warnings from infested blocks, cave-ins, and immunity to loose blocks. */
public final class SilverfishRules {
	/** Horizontal half span of the area searched for loose blocks. */
	public static final int CAVE_IN_RADIUS = 2;
	/** Odds that each unsupported loose block falls. */
	public static final float LOOSE_FALL_CHANCE = 0.5f;
	/** Odds that the stone above falls as cobblestone. */
	public static final float ROOF_FALL_CHANCE = 0.25f;

	private SilverfishRules() {}

	private static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
		// Only the first swing of a left-click is handled, so holding the button or finishing the
		// break doesn't replay the warning, and client levels never play it.
		if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START
			&& event.getLevel() instanceof ServerLevel level)
			warn(level, event.getPos());
	}

	/**
	 * Plays a hiss and block particles at an infested block. {@code false} unless the block is infested.
	 */
	public static boolean warn(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (!(state.getBlock() instanceof InfestedBlock))
			return false;

		level.playSound(null, pos, SoundEvents.SILVERFISH_AMBIENT, SoundSource.HOSTILE, 1, 1);
		level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
			pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, 8, .4, .4, .4, .05);
		return true;
	}

	/** Breaking the floor may bring something loose down with it. */
	public static void caveIn(ServerLevel level, BlockPos pos, RandomSource random) {
		BlockPos roof = pos.above();
		// The roof falls only when the broken position is now free and the stone above belongs to
		// the overworld base stone tag; it comes down as cobblestone with drops disabled, so a
		// cave-in yields no extra stone.
		if (level.getBlockState(roof).is(BlockTags.BASE_STONE_OVERWORLD)
			&& FallingBlock.isFree(level.getBlockState(pos))
			&& random.nextFloat() < ROOF_FALL_CHANCE)
			FallingBlockEntity.fall(level, roof, Blocks.COBBLESTONE.defaultBlockState()).disableDrop();

		// The box runs from the broken block's level up two blocks and two blocks out each way, so
		// a radius of 2 checks 5 x 3 x 5 = 75 positions.
		for (BlockPos p : BlockPos.betweenClosed(
			pos.offset(-CAVE_IN_RADIUS, 0, -CAVE_IN_RADIUS),
			pos.offset(CAVE_IN_RADIUS, 2, CAVE_IN_RADIUS))) {
			BlockState state = level.getBlockState(p);
			// Each block rolls its chance on its own, so half of the unsupported loose blocks fall
			// on average. The position from betweenClosed is a reused mutable, so it is copied
			// before being handed to the falling entity.
			if (loose(state) && FallingBlock.isFree(level.getBlockState(p.below()))
				&& random.nextFloat() < LOOSE_FALL_CHANCE)
				FallingBlockEntity.fall(level, p.immutable(), state);
		}
	}

	/** Blocks that fall under gravity. */
	static boolean loose(BlockState state) {
		// Anything in the DirtGravity tag counts as loose even when its block class doesn't fall.
		return state.getBlock() instanceof FallingBlock || state.is(DirtGravity.GRAVITY_AFFECTED);
	}

	private static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getEntity() instanceof Silverfish fish)) return;

		var source = event.getSource();
		// A falling block is matched by the entity that hit, while suffocation is matched by the
		// block at the eye position, because wall damage carries no entity.
		if ((source.is(DamageTypes.FALLING_BLOCK)
			&& source.getDirectEntity() instanceof FallingBlockEntity block
			&& harmless(block.getBlockState()))
			|| source.is(DamageTypes.IN_WALL)
			&& harmless(fish.level().getBlockState(
			BlockPos.containing(fish.getEyePosition()))))
			event.setCanceled(true);
	}

	/** Blocks that can neither crush nor suffocate a silverfish. */
	static boolean harmless(BlockState state) {
		// Dirt is harmless even when it isn't loose, so a silverfish can sit inside dirt without
		// taking wall damage.
		return loose(state) || state.is(BlockTags.DIRT);
	}

	static void register() {
		NeoForge.EVENT_BUS.addListener(SilverfishRules::onLeftClick);
		NeoForge.EVENT_BUS.addListener(SilverfishRules::onIncomingDamage);
	}
}
