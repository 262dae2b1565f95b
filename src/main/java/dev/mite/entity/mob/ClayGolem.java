package dev.mite.entity.mob;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/// The Clay Golem — an [EarthElemental] of clay
///
/// Only a tool that mines clay hurts it, and it spawns only beside clay.
public class ClayGolem extends EarthElemental {
	/** Clay must lie within this many blocks of the spawn position. */
	public static final int CLAY_RADIUS = 2;

	public ClayGolem(EntityType<? extends ClayGolem> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return EarthElemental.createAttributes()
				.add(Attributes.ATTACK_DAMAGE, 6.);
	}

	@Override
	protected BlockState material() {
		return Blocks.CLAY.defaultBlockState();
	}

	/**
	 * The scan covers a 5×5×5 cube around the spawn position, 125 blocks including its own.
	 * anyMatch stops at the first clay.
	 */
	public static boolean checkSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level,
			EntitySpawnReason reason, BlockPos pos, RandomSource random) {
		// The ordinary monster rules are checked first, so the clay scan is skipped whenever they
		// already fail.
		return Monster.checkMonsterSpawnRules(type, level, reason, pos, random)
				&& BlockPos.betweenClosedStream(pos.offset(-CLAY_RADIUS, -CLAY_RADIUS, -CLAY_RADIUS),
						pos.offset(CLAY_RADIUS, CLAY_RADIUS, CLAY_RADIUS))
				.anyMatch(found -> level.getBlockState(found).is(Blocks.CLAY));
	}
}
