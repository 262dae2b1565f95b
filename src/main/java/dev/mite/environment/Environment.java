package dev.mite.environment;

import dev.mite.MiteMod;
import dev.mite.metallurgy.Metallurgy;
import dev.mite.worldgen.WorldgenData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.data.worldgen.Carvers;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.carver.CanyonWorldCarver;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * Environment rules: obstructed and doused blocks, TNT and explosion effects, shorter rain,
 * canyon generation and lava scorching grass.
 */
public final class Environment {

	/** Fraction of a newly started rain spell's duration that is kept. */
	static final float RAIN_FACTOR = 0.75f;

	/**
	 * This is a static holder and is never instantiated.
	 */
	private Environment() {}

	// ==================================================================
	// CONTENT
	// ==================================================================

	/** The face of {@code state}'s block that must stay clear for it to be used, or {@code null} if none. */
	static @Nullable Direction obstructionSide(BlockState state) {
		Block block = state.getBlock();
		if (block instanceof AbstractFurnaceBlock) {
			return state.getValue(AbstractFurnaceBlock.FACING);
		}
		if (block instanceof DispenserBlock) {
			return state.getValue(DispenserBlock.FACING);
		}
		return block instanceof CraftingTableBlock
				|| block instanceof AnvilBlock
				|| block instanceof EnchantingTableBlock
				|| block instanceof JukeboxBlock
				|| block instanceof AbstractCauldronBlock ? Direction.UP : null;
	}

	/** Whether the block at {@code pos} is covered on its working side and so cannot be used. */
	public static boolean isObstructed(Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		Direction side = obstructionSide(state);
		if (side == null) {
			return false;
		}
		BlockPos next = pos.relative(side);
		BlockState cover = level.getBlockState(next);
		// Any conductor block on the working face blocks use, whatever the block type.
		if (cover.isRedstoneConductor(level, next)) {
			return true;
		}
		// A crafting table is also blocked by fluid or a snow layer on top.
		return state.getBlock() instanceof CraftingTableBlock && (!cover.getFluidState().isEmpty() || cover.getBlock() instanceof SnowLayerBlock);
	}

	/**
	 * Whether a furnace is doused: its front is covered by a solid block, or flowing water
	 * touches any of its sides.
	 */
	public static boolean isDoused(Level level, BlockPos pos, BlockState furnace) {
		BlockPos front = pos.relative(furnace.getValue(AbstractFurnaceBlock.FACING));
		if (level.getBlockState(front).isSolidRender()) {
			return true;
		}
		// All six sides are checked, the front included. Still water sources never douse the
		// furnace; only flowing water does.
		for (Direction d : Direction.values()) {
			FluidState fluid = level.getFluidState(pos.relative(d));
			if (fluid.is(FluidTags.WATER) && !fluid.isSource()) {
				return true;
			}
		}
		return false;
	}

	/** TNT explosions leave blocks tagged {@link Metallurgy#SPARED_BY_TNT} intact. */
	static void spareOres(ExplosionEvent.Detonate event) {
		// Only explosions whose direct source is primed TNT spare the tagged blocks. Other
		// explosions still destroy them.
		if (event.getExplosion().getDirectSourceEntity() instanceof PrimedTnt) {
			event.getAffectedBlocks().removeIf(pos -> event.getLevel().getBlockState(pos).is(Metallurgy.SPARED_BY_TNT));
		}
	}

	/** Overworld rain time recorded at the start of the current tick. */
	private static int rainTimeBefore = -1;

	public static void register(IEventBus modBus) {
		IEventBus bus = NeoForge.EVENT_BUS;
		// HIGH priority lets this cancel block use before normal-priority listeners see the click.
		bus.addListener(EventPriority.HIGH, (PlayerInteractEvent.RightClickBlock event) -> {
			if (!isObstructed(event.getLevel(), event.getPos())) {
				return;
			}
			// Only using the block is denied. Using the held item is left to its default, so
			// placing blocks against the obstructed block still works.
			event.setUseBlock(TriState.FALSE);
			// A sneaking player with a held item is placing it against the block, so no message is shown.
			boolean sneakUse = event.getEntity().isSecondaryUseActive()
					&& (!event.getEntity().getMainHandItem().isEmpty() || !event.getEntity().getOffhandItem().isEmpty());
			// The message is sent only on the server side, where the player is a ServerPlayer.
			if (!sneakUse && event.getEntity() instanceof ServerPlayer player) {
				player.sendOverlayMessage(Component.translatable("hardscrabble.obstructed"));
			}
		});
		bus.addListener(Environment::spareOres);
		bus.addListener(Environment::blastMycelium);
		bus.addListener((BlockEvent.FluidPlaceBlockEvent event) -> {
			if (event.getLevel() instanceof ServerLevel level) {
				scorch(level, event.getPos());
			}
		});
		bus.addListener((LevelTickEvent.Pre event) -> {
			if (event.getLevel() instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
				// Only the overworld writes this value, and the Post listener for the same level
				// reads it straight back. Its starting value of -1 never equals zero, so nothing
				// is shortened before the first recorded tick.
				rainTimeBefore = level.getWeatherData().getRainTime();
			}
		});
		bus.addListener((LevelTickEvent.Post event) -> {
			if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) {
				return;
			}
			shortenRain(rainTimeBefore, level.getWeatherData());
		});
	}

	/** Shortens a rain spell that started during this tick. */
	static void shortenRain(int rainTimeBefore, WeatherData weather) {
		// A rain time of zero at the start of the tick followed by rain with time left afterwards
		// means a new spell began this tick. Scaling only then keeps an ongoing spell from being
		// shortened again on every tick. For example, a fresh spell of 12000 ticks becomes 9000.
		if (rainTimeBefore == 0 && weather.isRaining() && weather.getRainTime() > 0) {
			weather.setRainTime((int) (weather.getRainTime() * RAIN_FACTOR));
		}
	}

	/** Whether a biome is kept; mushroom fields are not. */
	public static boolean keepsBiome(ResourceKey<Biome> biome) {
		// Biomes are compared by key identity against the vanilla constant.
		return biome != Biomes.MUSHROOM_FIELDS;
	}

	// ==================================================================
	// CARVING
	// ==================================================================

	/** Registers the vanilla carvers with the canyon carver at half its probability. */
	public static void carvers(BootstrapContext<WorldCarver<?>> context) {
		WorldgenData.overrideVanilla(context, Carvers::bootstrap,
				(key, vanilla) -> key == Carvers.CANYON ? halve(vanilla) : null);
	}

	/** A canyon carver at half probability; any other carver is returned unchanged. */
	static WorldCarver<?> halve(WorldCarver<?> carver) {
		return carver instanceof CanyonWorldCarver c
				? new CanyonWorldCarver(c.probability() / 2, c.y(), c.verticalRotation(), c.shape())
				: carver;
	}

	/** Removes the canyon carver from ocean biomes. */
	public static void biomeModifiers(BootstrapContext<BiomeModifier> context) {
		context.register(ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS, MiteMod.id("no_ocean_ravines")),
				new BiomeModifiers.RemoveCarversBiomeModifier(
						context.lookup(Registries.BIOME).getOrThrow(BiomeTags.IS_OCEAN),
						HolderSet.direct(context.lookup(Registries.CARVER).getOrThrow(Carvers.CANYON))));
	}

	// ==================================================================
	// SCORCHED GRASS
	// ==================================================================

	/** Lava placed at {@code lava} turns grass or mycelium directly below it into dirt. */
	static void scorch(ServerLevel level, BlockPos lava) {
		// The fluid event can place other fluids, and only lava scorches the block beneath it.
		if (!level.getFluidState(lava).is(FluidTags.LAVA)) {
			return;
		}
		BlockPos below = lava.below();
		BlockState ground = level.getBlockState(below);
		if (ground.is(Blocks.GRASS_BLOCK) || ground.is(Blocks.MYCELIUM)) {
			level.setBlockAndUpdate(below, Blocks.DIRT.defaultBlockState());
		}
	}

	/** Explosions turn mycelium within their radius that they do not destroy into dirt. */
	static void blastMycelium(ExplosionEvent.Detonate event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		Vec3 center = event.getExplosion().center();
		// The radius is rounded up so the scanned cube covers the whole blast. A radius of 3.2
		// gives r = 4, so the cube is 9×9×9 and the sphere kept is a squared distance of at most
		// 16.
		int r = Mth.ceil(event.getExplosion().radius());
		for (BlockPos p : BlockPos.betweenClosed(
				BlockPos.containing(center).offset(-r, -r, -r),
				BlockPos.containing(center).offset(r, r, r))) {
			// This skips the corners of the cube so that only positions within the rounded-up
			// sphere are touched.
			if (p.distToCenterSqr(center) > r * r) {
				continue;
			}
			// Blocks already in the affected list are destroyed by the explosion, so converting
			// them would be wasted. Spared ores were removed from that list earlier, because
			// spareOres is registered before this listener.
			if (level.getBlockState(p).is(Blocks.MYCELIUM) && !event.getAffectedBlocks().contains(p)) {
				level.setBlockAndUpdate(p, Blocks.DIRT.defaultBlockState());
			}
		}
	}
}
