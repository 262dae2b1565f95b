package dev.mite.enchanting;

import dev.mite.core.Formulas;
import dev.mite.curse.Curses;
import dev.mite.harvest.HarvestRules;
import dev.mite.harvest.ToolStats;
import dev.mite.metabolism.MetabolismService;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.apache.commons.lang3.mutable.MutableFloat;

/** Applies our custom enchantments' per-level effects: shaft harvesting + fertility
 *  (crops), felling (logs), vampiric + disarming (attacking), butchering (looting),
 *  regeneration (healing), quickness + true flight (ranged), and endurance (hunger
 *  multiplier). */
public final class EnchantmentEffects {
    /** Re-entry guard so the felling block-breaks don't recurse. */
    private static boolean felling;
    /**
     * Tag name that onJoin puts on a boosted arrow; the boost applies only when adding the tag
     * succeeds, so an arrow carrying it is never scaled twice.
     */
    static final String TRUE_FLIGHT_TAG = "hardscrabble.true_flight";

    private EnchantmentEffects() {}

    // -------------------------------------------------- shared query helpers

    /** Total of a value-type effect across one item's enchantments. */
    public static float value(ItemStack stack, Supplier<DataComponentType<LevelBasedValue>> type) {
        // Starts at 0, so an item with no enchantments, or none with this effect type, sums to 0
        // and every effect stays off.
        MutableFloat sum = new MutableFloat();
        EnchantmentHelper.runIterationOnItem(stack,
                (e, level) -> add(sum, e, level, type));
        return sum.floatValue();
    }

    /** Total of a value-type effect across an entity's equipment. */
    public static float value(LivingEntity entity, Supplier<DataComponentType<LevelBasedValue>> type) {
        MutableFloat sum = new MutableFloat();
        EnchantmentHelper.runIterationOnEquipment(entity,
                (e, level, item) -> add(sum, e, level, type));
        return sum.floatValue();
    }

    private static void add(MutableFloat sum, Holder<Enchantment> e, int level,
            Supplier<DataComponentType<LevelBasedValue>> type) {
        // Enchantments that lack this effect type return null and add nothing; the levels of every
        // matching enchantment are summed.
        LevelBasedValue v = e.value().effects().get(type.get());
        if (v != null) {
            sum.add(v.calculate(level));
        }
    }

    /** Endurance: scales hunger cost down, never below zero. */
    public static float hungerMultiplier(Player player) {
        // Example: an endurance total of 0.25 gives a multiplier of 0.75, and a total of 1.5 is
        // clamped to 0 rather than going negative.
        return Math.max(0.0F, 1.0F - value(player, MiteEnchantments.ENDURANCE_EFFECT));
    }

    /** Deterministic-plus-chance roll: whole part guaranteed, fraction as a probability. */
    static int roll(float value, RandomSource random) {
        // Example: 2.3 gives 2 for sure plus 1 more with 30% chance. A value below 1 is pure
        // chance, and 0 or less always gives 0.
        int whole = (int) value;
        return whole + (random.nextFloat() < value - whole ? 1 : 0);
    }

    // ---------------------------------------------------------------- felling

    /** Breaking a log with a felling tool also breaks connected logs, up to the tool's
     *  felling value. Stops as soon as the main-hand axe can no longer harvest the next
     *  log, the player is out of energy, or the axe would run out of durability. */
    static void onBreak(BreakBlockEvent event) {
        // The static flag catches the nested BreakBlockEvents fired by destroyBlock below, so
        // felled logs never start felling of their own. Registered at LOWEST, this handler sees a
        // cancellation from any earlier listener.
        if (felling || event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)
                || !event.getState().is(BlockTags.LOGS)
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Cap the tree's reach by the felling levels on the tool itself (the breaking hand).
        int max = (int) value(player.getMainHandItem(), MiteEnchantments.FELLING_EFFECT);
        if (max <= 0) {
            return;
        }
        // The broken log seeds both the seen set and the queue, so it is never counted or broken
        // again.
        Set<BlockPos> seen = new HashSet<>(Set.of(event.getPos()));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(seen);
        int felled = 0;
        felling = true;
        try {
            while (!queue.isEmpty() && felled < max) {
                BlockPos c = queue.poll();
                // Searches all 26 neighbours, diagonals included. The inner check against max
                // stops a cube partway once the cap is reached.
                for (BlockPos p : BlockPos.betweenClosed(c.offset(-1, -1, -1), c.offset(1, 1, 1))) {
                    BlockState state = level.getBlockState(p);
                    // seen.add returns false for positions already visited. immutable() is needed
                    // because betweenClosed reuses one mutable position.
                    if (felled >= max || !state.is(BlockTags.LOGS) || !seen.add(p.immutable())) {
                        continue;
                    }
                    // Re-read the main hand per log, reserving the wear of the originally broken log.
                    ItemStack axe = player.getMainHandItem();
                    // The first refusal ends the whole felling, not just this log. The wear of the
                    // original break is reserved because that break's durability loss may not be
                    // applied yet.
                    if (!canFell(player, axe, state, wear(player, axe, event.getState()))) {
                        return;
                    }
                    // Only logs that really broke join the queue and count toward max, so
                    // protected or failed blocks neither spread nor use up the cap.
                    if (player.mayInteract(level, p) && player.gameMode.destroyBlock(p.immutable())) {
                        queue.add(p.immutable());
                        felled++;
                    }
                }
            }
        } finally {
            // Reset in finally so an exception or early return cannot leave felling disabled for
            // good.
            felling = false;
        }
    }

    /**
     * reserved is durability already promised elsewhere. It is subtracted before comparing with
     * this log's wear.
     */
    static boolean canFell(Player player, ItemStack axe, BlockState log, int reserved) {
        if (!HarvestRules.canHarvest(axe, log) || !MetabolismService.hasEnergy(player)) {
            return false;
        } else if (!axe.isDamageableItem() || player.hasInfiniteMaterials()) {
            return true; // no durability to exhaust
        } else {
            // Strict greater-than: the tool must keep at least 1 durability after this log.
            // Example: max 100, damage 90, reserved 3, wear 7 gives 7 > 7, which is false, so
            // felling stops.
            return axe.getMaxDamage() - axe.getDamageValue() - reserved > wear(player, axe, log);
        }
    }

    static int wear(Player player, ItemStack tool, BlockState state) {
        // Tools without stats count as 1 wear per block. The curse factor multiplies either case.
        return ToolStats.of(tool)
                .map(info -> Formulas.blockWear(HarvestRules.hardness(state).hardness(), info.type()))
                .orElse(1) * Curses.wearFactor(player);
    }

    // ------------------------------------------------- shaft harvesting + fertility

    /** A fully-grown crop broken by a tool carrying shaft harvesting grows its drops;
     *  fertility has a chance to leave seedlings replanted. */
    static void onBlockDrops(BlockDropsEvent event) {
        // Only mature crops qualify, so breaking an unripe crop never multiplies drops or
        // replants.
        if (!(event.getState().getBlock() instanceof CropBlock crop) || !crop.isMaxAge(event.getState())) {
            return;
        }
        RandomSource random = event.getLevel().getRandom();
        float extra = value(event.getTool(), MiteEnchantments.HARVESTING_EFFECT);
        if (extra > 0) {
            // Each drop stack rolls on its own, so extra amounts differ from stack to stack.
            event.getDrops().forEach(e -> e.getItem().grow(roll(extra, random)));
        }
        // Replants only if the spot is already air, which avoids overwriting whatever replaced the
        // crop.
        if (roll(value(event.getTool(), MiteEnchantments.FERTILITY_EFFECT), random) > 0
                && event.getLevel().getBlockState(event.getPos()).isAir()) {
            event.getLevel().setBlockAndUpdate(event.getPos(), crop.getStateForAge(0));
        }
    }

    // -------------------------------------------------- vampiric + disarming

    static void onDamage(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        // Only direct melee counts: a projectile's direct entity differs from its shooter, and
        // thorns is excluded so the reflected hit is not treated as an attack.
        if (!(source.getEntity() instanceof LivingEntity attacker) || source.getDirectEntity() != attacker
                || source.is(DamageTypes.THORNS)) {
            return;
        }
        ItemStack weapon = attacker.getMainHandItem();
        // Heals a fraction of the damage actually dealt after reductions. Example: 0.2 vampiric
        // and 10 damage heals 2.
        float heal = value(weapon, MiteEnchantments.VAMPIRIC_EFFECT) * event.getInflictedDamage();
        if (heal > 0) {
            attacker.heal(heal);
        }
        LivingEntity victim = event.getEntity();
        // The held item is dropped as a copy and then the hand is emptied, so the item is never
        // duplicated or lost.
        if (victim.level() instanceof ServerLevel level && !victim.getMainHandItem().isEmpty()
                && roll(value(weapon, MiteEnchantments.DISARMING_EFFECT), attacker.getRandom()) > 0) {
            victim.spawnAtLocation(level, victim.getMainHandItem().copy());
            victim.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    // ----------------------------------------------------------- butchering

    static void onDrops(LivingDropsEvent event) {
        if (!(event.getSource().getEntity() instanceof LivingEntity killer)) {
            return;
        }
        float extra = value(killer.getMainHandItem(), MiteEnchantments.BUTCHERING_EFFECT);
        if (extra > 0) {
            // Only drops tagged as meat are grown; each stack rolls on its own.
            event.getDrops().stream().filter(e -> e.getItem().is(ItemTags.MEAT))
                    .forEach(e -> e.getItem().grow(roll(extra, killer.getRandom())));
        }
    }

    // ----------------------------------------------------------- regeneration

    static void onHeal(LivingHealEvent event) {
        float bonus = value(event.getEntity(), MiteEnchantments.REGENERATION_EFFECT);
        if (bonus > 0) {
            // Multiplies the heal, so 0.5 of regeneration turns a 2-point heal into 3.
            event.setAmount(event.getAmount() * (1.0F + bonus));
        }
    }

    // --------------------------------------------------------- quickness

    /** Quickness shortens the effective draw: scale the charge by 20/(20-n), with n
     *  capped at 19. */
    static void onArrowLoose(ArrowLooseEvent event) {
        // Capped at 19 so the divisor stays at least 1. Example: n=5 scales charge 12 to
        // round(12*20/15)=16.
        float ticks = Math.min(value(event.getBow(), MiteEnchantments.QUICKNESS_EFFECT), 19.0F);
        if (ticks > 0) {
            event.setCharge(Math.round(event.getCharge() * 20 / (20.0F - ticks)));
        }
    }

    // ----------------------------------------------------------- true flight

    /** Arrows shot from a weapon carrying true flight get faster (delta-movement scale).
     *  Tagged so the boost applies once. */
    static void onJoin(EntityJoinLevelEvent event) {
        // loadedFromDisk excludes arrows reloaded with a chunk, so saved arrows are not boosted
        // again.
        if (!event.loadedFromDisk() && event.getEntity() instanceof AbstractArrow arrow
                && arrow.getWeaponItem() != null) {
            float bonus = value(arrow.getWeaponItem(), MiteEnchantments.TRUE_FLIGHT_EFFECT);
            if (bonus > 0 && arrow.addTag(TRUE_FLIGHT_TAG)) {
                arrow.setDeltaMovement(arrow.getDeltaMovement().scale(1.0F + bonus));
            }
        }
    }

    static void register() {
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EnchantmentEffects::onBreak);
        NeoForge.EVENT_BUS.addListener(EnchantmentEffects::onBlockDrops);
        NeoForge.EVENT_BUS.addListener(EnchantmentEffects::onDamage);
        NeoForge.EVENT_BUS.addListener(EnchantmentEffects::onDrops);
        NeoForge.EVENT_BUS.addListener(EnchantmentEffects::onHeal);
        NeoForge.EVENT_BUS.addListener(EnchantmentEffects::onArrowLoose);
        NeoForge.EVENT_BUS.addListener(EnchantmentEffects::onJoin);
    }
}
