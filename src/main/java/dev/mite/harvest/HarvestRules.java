package dev.mite.harvest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.curse.Curses;
import dev.mite.player.PlayerLevel;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/**
 * Block hardness and harvest levels, tool gating, break speed and tool wear.
 */
public final class HarvestRules {
    private HarvestRules() {
    }

    /** Hardness and minimum harvest level of one block. */
    public record Hardness(float hardness, int level) {
        public static final Codec<Hardness> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("hardness").forGetter(Hardness::hardness),
                Codec.INT.fieldOf("level").forGetter(Hardness::level)
        ).apply(i, Hardness::new));
    }

    /** Block hardness data map, synced to clients. */
    public static final DataMapType<Block, Hardness> BLOCK_HARDNESS =
            DataMapType.builder(MiteMod.id("block_hardness"), Registries.BLOCK, Hardness.CODEC)
                    .synced(Hardness.CODEC, true)
                    .build();

    /** The rule for a block: explicit data-map entry, or an inference from vanilla definitions. */
    public static Hardness hardness(BlockState state) {
        // An explicit data-map entry always wins, even over the log rule below.
        Hardness entry = state.getData(BLOCK_HARDNESS);
        if (entry != null) {
            return entry;
        }
        float vanilla = state.getBlock().defaultDestroyTime();
        // Logs without an entry need level 1, which makes bare-handed log breaking fail.
        if (state.is(BlockTags.LOGS)) {
            return new Hardness(vanilla, 1);
        }
        boolean mineable = state.is(BlockTags.MINEABLE_WITH_PICKAXE)
                || state.is(BlockTags.MINEABLE_WITH_AXE)
                || state.is(BlockTags.MINEABLE_WITH_SHOVEL)
                || state.is(BlockTags.MINEABLE_WITH_HOE);
        // Vanilla's "needs tool" tags map to level 4 for diamond, 3 for iron and 2 otherwise;
        // blocks that need no correct tool fall to level 0.
        if (state.requiresCorrectToolForDrops() && mineable) {
            return new Hardness(vanilla, state.is(BlockTags.NEEDS_DIAMOND_TOOL) ? 4
                    : state.is(BlockTags.NEEDS_IRON_TOOL) ? 3 : 2);
        }
        return new Hardness(vanilla, 0);
    }

    /**
     * Whether the stack may harvest the block. Level-0 blocks follow vanilla unless they have a
     * data-map entry; higher levels need a tool suited to the block whose material reaches that
     * harvest level.
     */
    public static boolean canHarvest(ItemStack stack, BlockState state) {
        return canHarvest(stack, state, hardness(state));
    }

    /** {@link #canHarvest(ItemStack, BlockState)} with the hardness already looked up. */
    private static boolean canHarvest(ItemStack stack, BlockState state, Hardness hardness) {
        int level = hardness.level();
        // A level-0 block with a data-map entry can always be harvested, even by hand; without an
        // entry, vanilla's correct-tool rule applies.
        if (level <= 0) {
            return state.getData(BLOCK_HARDNESS) != null
                    || !state.requiresCorrectToolForDrops()
                    || stack.isCorrectToolForDrops(state);
        }
        Tool tool = stack.get(DataComponents.TOOL);
        // The tool must be faster on this block than its default speed, so the block must suit the
        // tool, and its material level must reach the block's level.
        return tool != null
                && tool.getMiningSpeed(state) > tool.defaultMiningSpeed()
                && ToolStats.of(stack).map(i -> i.material().toolHarvestLevel() >= level).orElse(false);
    }

    /**
     * Whether tool lashing is enabled and the result is a flint or obsidian tool, but the grid
     * holds no lashings.
     */
    public static boolean missingLashing(ItemStack result, List<ItemStack> grid) {
        // The lashing config is checked first; when it is off, the rest is skipped and no missing
        // lashing is ever reported.
        return MiteConfig.TOOL_LASHING.get()
                && dev.mite.harvest.ToolStats.of(result)
                        .filter(i -> i.material() == Material.OBSIDIAN
                                || i.material() == Material.FLINT)
                        .isPresent()
                && grid.stream().noneMatch(s -> s.is(HarvestContent.LASHINGS));
    }

    /** The harvest check follows {@link #canHarvest(ItemStack, BlockState)} for the main-hand item. */
    static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        event.setCanHarvest(canHarvest(event.getEntity().getMainHandItem(), event.getTargetBlock()));
    }

    /** Break speed: blocked for too weak tools, otherwise rescaled to the block's hardness. */
    static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        BlockState state = event.getState();
        Hardness h = hardness(state);
        // Level-0 blocks never take this branch, so vanilla handles their breaking even when
        // canHarvest says no.
        if (h.level() > 0 && !canHarvest(player.getMainHandItem(), state, h)) {
            event.setNewSpeed(0); // tool too weak: cannot mine at all
            // The refusal message and hint are sent from the server only, since the event also
            // fires on the client.
            if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                dev.mite.crafting.TimedCrafting.refuse(sp, "hardscrabble.harvest.tool_too_weak");
                if (player.getMainHandItem().isEmpty() && state.is(net.minecraft.tags.BlockTags.LOGS)) {
                    dev.mite.rules.Hints.show(sp, "log");
                }
            }
            return;
        }
        // Rescale from the vanilla hardness to the data-map hardness.
        float mite = h.hardness();
        float vanilla = state.getBlock().defaultDestroyTime();
        // Example: vanilla 3.0 with data-map hardness 2.4 gives a ratio of 1.25, so the block
        // breaks faster. A zero hardness on either side leaves the speed unchanged, which avoids
        // dividing by zero.
        float ratio = (mite > 0 && vanilla > 0) ? (vanilla / mite) : 1F;
        // Replace vanilla's fatigue penalty (0.3, 0.09, 0.0027, then 8.1E-4) with 20% per level,
        // no mining from level 5 on.
        MobEffectInstance fatigue = player.getEffect(MobEffects.MINING_FATIGUE);
        int f = fatigue == null ? 0 : fatigue.getAmplifier() + 1;
        float fatigueFix = (f == 0) ? 1F
                : (f >= 5) ? 0F
                : (1F - 0.2F * f) / (f == 1 ? 0.3F : f == 2 ? 0.09F : f == 3 ? 0.0027F : 8.1E-4F);
        event.setNewSpeed(event.getNewSpeed() * ratio * fatigueFix * (1F + Formulas.levelSpeedBonus(PlayerLevel.get(player))));
    }

    /** Wears the main-hand tool by the block's hardness and the tool type, scaled by curses. */
    static void onBlockDrops(BlockDropsEvent event) {
        // Only players wear tools; drops from explosions or other entities leave items untouched.
        if (!(event.getBreaker() instanceof Player player)) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        // Items that ToolStats does not recognize take no wear here.
        ToolStats.of(held).ifPresent(info -> {
            Hardness h = hardness(event.getState());
            held.hurtAndBreak(
                    Formulas.blockWear(h.hardness(), info.type()) * Curses.wearFactor(player),
                    player, EquipmentSlot.MAINHAND);
        });
    }

}
