/*
 * Registers game tests for the XP curve, the death penalty, XP drops from blocks, mobs and
 * players, owned orbs, the level-up sound, login resets, and two player movement rules. Each test
 * is added through MiteGameTests.add with a name, a number and a lambda that builds players or
 * mobs, drives ProgressionService, XpRules or NeoForge hooks, asserts results on the helper and
 * calls succeed. Tests post events or call handlers directly instead of playing out deaths or
 * block breaks. The drop helper routes a mob's XP through the death-path hook, and the orb helper
 * spawns orbs with aligned entity ids for the merge test.
 */
package dev.mite.player;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.entity.mob.MobContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismService;
import dev.mite.metabolism.MetabolismTests;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.placement.OrePlacements;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.RarityFilter;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.jspecify.annotations.Nullable;

/// Game tests for XP, levels, death penalties and related player rules.
public final class XpTests {
    private XpTests() {}

    public static void register() {
        // 749 XP is still level 9 and one more point reaches level 10, so level 10 starts at 750
        // total XP; adding 25 levels from 10 gives level 35, which the curve puts at 7,000 total,
        // and vanilla's experienceLevel mirrors it.
        MiteGameTests.add("xp_curve", 20, helper -> {
            ServerPlayer p = MetabolismTests.player(helper);
            p.giveExperiencePoints(749);
            helper.assertValueEqual(PlayerLevel.get(p), 9, "level at 749 XP");
            p.giveExperiencePoints(1);
            helper.assertValueEqual(PlayerLevel.get(p), 10, "level at 750 XP");
            p.giveExperienceLevels(25);
            helper.assertValueEqual(ProgressionService.xp(p), 7_000, "XP at level 35");
            helper.assertValueEqual(p.experienceLevel, 35, "mirrored level");
            helper.succeed();
        });
        MiteGameTests.add("xp_sculk_none", 20, helper -> {
            // Posts BlockDropsEvent directly with an empty drop list instead of breaking the
            // blocks, so only the event handlers decide the XP.
            var pos = helper.absolutePos(new BlockPos(3, 1, 3));
            for (Block block : XpRules.NO_XP_BLOCKS) {
                BlockDropsEvent event = new BlockDropsEvent(
                        helper.getLevel(), pos, block.defaultBlockState(), null, new ArrayList<>(), null, ItemStack.EMPTY);
                // Checks that the catalyst starts at vanilla's 5 XP before posting, so the later 0
                // is shown to come from XpRules.onBlockDrops and not from a block that never
                // dropped XP.
                if (block == Blocks.SCULK_CATALYST) {
                    helper.assertValueEqual(event.getDroppedExperience(), 5, "vanilla catalyst XP");
                }
                NeoForge.EVENT_BUS.post(event);
                helper.assertValueEqual(event.getDroppedExperience(), 0, block + " XP");
            }
            helper.succeed();
        });
        MiteGameTests.add("xp_negative_levels", 20, helper -> {
            ServerPlayer p = MetabolismTests.player(helper);
            // -100 XP maps to level -5, while the mirrored vanilla level stays at 0.
            p.giveExperiencePoints(-100);
            helper.assertValueEqual(PlayerLevel.get(p), -5, "level");
            helper.assertValueEqual(p.experienceLevel, 0, "mirrored level");
            // The floor: -800 total progress.
            p.giveExperiencePoints(-10_000);
            helper.assertValueEqual(ProgressionService.xp(p), -800, "XP floor");
            helper.succeed();
        });
        MiteGameTests.add("xp_death_penalty", 20, helper -> {
            // [XP before death, expected XP after respawn].
            int[][] cases = {{750, 0}, {20, -10}};
            for (int[] c : cases) {
                // A fresh old and respawned player is made for each case so one case's XP cannot
                // leak into the next.
                ServerPlayer old = MetabolismTests.player(helper);
                ProgressionService.setXp(old, c[0]);
                ServerPlayer respawned = MetabolismTests.player(helper);
                // Copy-on-death through the NeoForge hook.
                EventHooks.onPlayerClone(respawned, old, true);
                helper.assertValueEqual(ProgressionService.xp(respawned), c[1], "XP after death at " + c[0]);
            }
            helper.succeed();
        });
        MiteGameTests.add("xp_max_health", 20, helper -> {
            ServerPlayer p = MetabolismTests.player(helper);
            // Updates the max-health attribute first so it matches the starting level before the
            // XP gains under test.
            MetabolismService.updateMaxHealth(p);
            p.giveExperiencePoints(249); // level 4: 6 health, and the player heals to it.
            helper.assertValueEqual(p.getMaxHealth(), 6f, "max health at level 4");
            helper.assertValueEqual(p.getHealth(), 6f, "health at level 4");
            // 250 total XP is level 5, which raises max health from 6 to 8; current health rising
            // with it shows the player is healed to the new maximum.
            p.giveExperiencePoints(1); // to level 5.
            helper.assertValueEqual(p.getMaxHealth(), 8f, "max health at level 5");
            helper.assertValueEqual(p.getHealth(), 8f, "health at level 5");
            helper.succeed();
        });
        MiteGameTests.add("xp_melee_factor", 20, helper -> {
            ServerPlayer p = MetabolismTests.player(helper);
            // At the XP floor melee damage is scaled to 0.20.
            ProgressionService.setXp(p, -800);
            // Dividing the current attack damage by its base value isolates the XP scaling from
            // the base; the tolerance absorbs floating-point error.
            double ratio = p.getAttributeValue(Attributes.ATTACK_DAMAGE)
                    / p.getAttributeBaseValue(Attributes.ATTACK_DAMAGE);
            helper.assertTrue(Math.abs(ratio - 0.20) < 1.0e-6, "melee factor " + ratio);
            helper.succeed();
        });
        MiteGameTests.add("xp_passive_animals", 20, h -> {
            // A cow is an Animal outside the monster category, so XpRules.isPassive zeroes its 5
            // base XP.
            h.assertValueEqual(drop(h.spawn(EntityTypes.COW, 1, 1, 1), 5), 0, "cow XP");
            // Hostile mobs still give XP.
            h.assertTrue(drop(h.spawn(MobContent.HELLHOUND.get(), 3, 1, 3), 5) > 0, "Hellhound XP");
            h.assertTrue(drop(h.spawn(MobContent.DIRE_WOLF.get(), 5, 1, 5), 5) > 0, "Dire Wolf XP");
            // Hoglins are animals in the monster category — still give XP.
            h.assertTrue(drop(h.spawn(EntityTypes.HOGLIN, 1, 1, 5), 5) > 0, "hoglin XP");
            h.succeed();
        });
        MiteGameTests.add("xp_multipliers", 20, h -> {
            // Vanilla mobs with multipliers.
            h.assertValueEqual(drop(h.spawn(EntityTypes.ZOMBIFIED_PIGLIN, 1, 1, 1), 5), 15, "zombified piglin x3");
            h.assertValueEqual(drop(h.spawn(EntityTypes.GHAST, 3, 1, 3), 5), 10, "ghast x2");
            h.assertValueEqual(drop(h.spawn(EntityTypes.BLAZE, 5, 1, 5), 5), 20, "blaze x4");
            h.assertValueEqual(drop(h.spawn(EntityTypes.WITCH, 1, 1, 5), 5), 20, "witch x4");
            // A mob with no multiplier gives vanilla XP.
            h.assertValueEqual(drop(h.spawn(EntityTypes.ZOMBIE, 5, 1, 1), 5), 5, "zombie x1");
            h.succeed();
        });
        MiteGameTests.add("xp_query_points", 20, h -> {
            ServerPlayer p = MiteGameTests.levelPlayer(h);
            // 7,190 is 190 points past the 7,000 that starts level 35, so the command's in-level
            // points should be 190.
            ProgressionService.setXp(p, 7_190); // level 35 + 190.
            h.assertValueEqual(p.getXpNeededForNextLevel(), XpCurve.span(35), "points needed at level 35");
            var server = h.getLevel().getServer();
            // A syntax error in the command is turned into an assertion failure so the test fails
            // with the parser's message.
            try {
                int points = server.getCommands().getDispatcher().execute("xp query @s points",
                        server.createCommandSourceStack().withEntity(p).withSuppressedOutput());
                h.assertValueEqual(points, 190, "/xp query points");
            } catch (CommandSyntaxException e) {
                throw h.assertionException(Component.literal(e.getMessage()));
            }
            h.succeed();
        });
        MiteGameTests.add("xp_emerald_ore_rare", 20, h -> {
            // Looks up the emerald ore placed feature in the live registry, so the test sees
            // whatever data the mod applied to it.
            var emerald = h.getLevel().registryAccess().lookupOrThrow(Registries.PLACED_FEATURE)
                    .getValueOrThrow(OrePlacements.ORE_EMERALD);
            h.assertTrue(emerald.placement().stream().anyMatch(m -> m instanceof RarityFilter), "emerald rarity filter");
            h.assertFalse(emerald.placement().stream().anyMatch(m -> m instanceof CountPlacement),
                    "no vanilla emerald count");
            h.succeed();
        });
        MiteGameTests.add("xp_keep_inventory_strict", 20, h -> {
            ServerPlayer old = MetabolismTests.player(h);
            ServerPlayer respawned = MetabolismTests.player(h);
            ProgressionService.setXp(old, 750);
            // keepInventory does not keep the levels in strict mode.
            var server = h.getLevel().getServer();
            // The previous keepInventory value is restored in the finally block so later tests see
            // the original rule even if the clone hook throws.
            boolean prev = server.getGameRules().get(GameRules.KEEP_INVENTORY);
            try {
                server.getGameRules().set(GameRules.KEEP_INVENTORY, true, server);
                // Copy-on-death with keepInventory=true: the levels are still
                // lost.
                EventHooks.onPlayerClone(respawned, old, true);
            } finally {
                server.getGameRules().set(GameRules.KEEP_INVENTORY, prev, server);
            }
            // The result matches the plain 750-XP death case: keepInventory makes no difference to
            // the XP lost.
            h.assertValueEqual(ProgressionService.xp(respawned), 0, "XP after death with keepInventory in strict mode");
            h.succeed();
        });
        MiteGameTests.add("xp_death_penalty_config", 20, h -> {
            ServerPlayer old = MetabolismTests.player(h);
            ServerPlayer respawned = MetabolismTests.player(h);
            // Level 10 with the mcmod penalty falls back to level 9's XP.
            ProgressionService.setXp(old, 750);
            // withConfig sets the death penalty to MCMOD_LEVEL while its supplier runs and returns
            // the supplier's result, here null.
            MiteGameTests.withConfig(MiteConfig.DEATH_PENALTY, XpCurve.DeathPenalty.MCMOD_LEVEL, () -> {
                EventHooks.onPlayerClone(respawned, old, true);
                return null;
            });
            h.assertValueEqual(ProgressionService.xp(respawned), Formulas.xpForLevel(9), "XP after death at level 10 (mcmod)");
            h.succeed();
        });
        MiteGameTests.add("xp_wiki_third_owned_orbs", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            ServerPlayer other = MetabolismTests.player(h);
            // The player is placed at a known spot because dropOwnedOrbs spawns orbs at the
            // owner's position, and the search box around the player must contain them.
            p.snapTo(h.absoluteVec(new Vec3(3.5, 1, 3.5)));
            ProgressionService.setXp(p, 750);
            // The death path itself: the drop event, the real orb spawns.
            int vanilla = MiteGameTests.withConfig(MiteConfig.DEATH_PENALTY, XpCurve.DeathPenalty.WIKI_THIRD,
                    () -> EventHooks.getExperienceDrop(p, null, 10));
            List<ExperienceOrb> orbs = h.getLevel().getEntitiesOfClass(ExperienceOrb.class, p.getBoundingBox().inflate(2));
            h.assertValueEqual(vanilla, 0, "ownerless XP dropped");
            // Orb values are split by ExperienceOrb.getExperienceValue, so several orbs may
            // appear; their sum is checked: 250, a third of 750 under WIKI_THIRD.
            h.assertValueEqual(orbs.stream().mapToInt(ExperienceOrb::getValue).sum(), 250, "owned orb XP");
            for (ExperienceOrb orb : orbs) {
                h.assertTrue(p.getUUID().equals(XpRules.owner(orb)), "orb owner");
                // Posting a pickup event for a player who is not the owner is canceled by
                // XpRules.onPickup, while the owner's pickup goes through.
                h.assertTrue(NeoForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(other, orb)).isCanceled(),
                        "another player picks the orb up");
                h.assertFalse(NeoForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(p, orb)).isCanceled(),
                        "owner refused his orb");
                // Each orb is discarded after its checks so it does not remain in the test area.
                orb.discard();
            }
            h.succeed();
        });
        MiteGameTests.add("xp_owned_orbs_merge_by_owner", 60, h -> {
            UUID owner = UUID.randomUUID();
            // Orbs only merge when their ids match modulo 40, so the later
            // orbs are given ids on the same cadence as the first.
            ExperienceOrb a = orb(h, owner, null);
            // Both owned orbs share one owner and an id slot with the first, so only ownership can
            // keep them apart.
            ExperienceOrb same = orb(h, owner, a);
            // The ownerless orb shares the same id slot, so it would merge too if the merge rule
            // ignored ownership.
            ExperienceOrb free = orb(h, null, a);
            // Waits until the owned pair merges; the remaining orbs are then
            // removed so the next test finds none here.
            h.succeedWhen(() -> {
                // Exactly one of the owned pair being removed means one absorbed the other; the
                // check retries until this holds.
                h.assertTrue(a.isRemoved() != same.isRemoved(), "orbs of the same owner not merged");
                h.assertFalse(free.isRemoved(), "ownerless orb merged into an owned one");
                free.discard();
                (a.isRemoved() ? same : a).discard();
            });
        });
        MiteGameTests.add("xp_level_up_sound", 20, h -> {
            // The sound plays when a gain reaches a positive multiple of five.
            h.assertTrue(ProgressionService.levelUpSound(4, 5)
                    && ProgressionService.levelUpSound(0, 12)
                    && ProgressionService.levelUpSound(9, 10),
                    "gains to 5, 10");
            // 5 to 9 starts at a multiple and reaches no new one, 10 to 4 is a loss, and -6 to 0
            // reaches only zero, which is not positive.
            h.assertFalse(ProgressionService.levelUpSound(5, 9)
                    || ProgressionService.levelUpSound(10, 4)
                    || ProgressionService.levelUpSound(-6, 0),
                    "no multiple of 5 reached");
            h.succeed();
        });
        MiteGameTests.add("xp_untracked_player_reset", 20, h -> {
            ServerPlayer vanilla = MetabolismTests.player(h);
            ServerPlayer tracked = MetabolismTests.player(h);
            // A player who never carried the mod: vanilla XP with no tracked
            // progress, reset on login.
            vanilla.experienceLevel = 30;
            vanilla.totalExperience = 1_395;
            // A genuinely tracked player must not be reset.
            ProgressionService.setXp(tracked, 750);
            // Calls the login handler directly with a constructed event instead of logging a
            // player in.
            ProgressionService.onLogin(new PlayerEvent.PlayerLoggedInEvent(vanilla));
            ProgressionService.onLogin(new PlayerEvent.PlayerLoggedInEvent(tracked));
            h.assertValueEqual(ProgressionService.xp(vanilla), 0, "XP of a vanilla level 30");
            h.assertValueEqual(vanilla.experienceLevel, 0, "vanilla level mirror");
            h.assertValueEqual(ProgressionService.xp(tracked), 750, "XP of a tracked player");
            h.succeed();
        });
        MiteGameTests.add("player_climb_speed_modifiers", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            // Sprinting leaves the climb factor alone; speed effects change it.
            h.assertTrue(Math.abs(PlayerMovement.climbFactor(p) - 1.0) < 1.0e-6,
                    "plain climb factor " + PlayerMovement.climbFactor(p));
            p.setSprinting(true);
            h.assertTrue(Math.abs(PlayerMovement.climbFactor(p) - 1.0) < 1.0e-6,
                    "sprinting climb factor " + PlayerMovement.climbFactor(p));
            p.setSprinting(false);
            // Slowness VI: the factor falls below 0.2.
            p.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 5));
            h.assertTrue(PlayerMovement.climbFactor(p) < 0.2, "paralysed climb factor " + PlayerMovement.climbFactor(p));
            p.removeAllEffects();
            // Swiftness II: the factor rises above 1.3.
            p.addEffect(new MobEffectInstance(MobEffects.SPEED, 100, 1));
            h.assertTrue(PlayerMovement.climbFactor(p) > 1.3, "Swiftness II climb factor " + PlayerMovement.climbFactor(p));
            // Mobs keep the plain factor.
            h.assertValueEqual(PlayerMovement.climbFactor(h.spawn(EntityTypes.ZOMBIE, 1, 1, 1)), 1.0, "zombie climb factor");
            h.succeed();
        });
        MiteGameTests.add("player_hops_fences", 20, h -> {
            h.setBlock(3, 1, 3, Blocks.OAK_FENCE);
            var pos = h.absolutePos(new BlockPos(3, 1, 3));
            BlockState fence = h.getLevel().getBlockState(pos);
            // Players get a fence of full block height they can hop over;
            // other mobs keep the vanilla height.
            double player = fence.getCollisionShape(h.getLevel(), pos, CollisionContext.of(
                    MetabolismTests.player(h))).max(Direction.Axis.Y);
            double pig = fence.getCollisionShape(h.getLevel(), pos,
                    CollisionContext.of(h.spawn(EntityTypes.PIG, 1, 1, 1))).max(Direction.Axis.Y);
            h.assertValueEqual(player, 1.0, "fence height for a player");
            h.assertValueEqual(pig, 1.5, "fence height for a pig");
            h.succeed();
        });
    }

    /// The XP a mob grants when killed, as the death path computes it.
    private static int drop(LivingEntity entity, int xp) {
        // getExperienceDrop posts the drop event with no attacking player, so XpRules.onXpDrop's
        // passive, player and multiplier rules decide the returned amount.
        return EventHooks.getExperienceDrop(entity, null, xp);
    }

    /// Spawns a still orb, owned if `owner` is given, whose id matches
    /// `slot`'s modulo 40 when `slot` is given.
    private static ExperienceOrb orb(GameTestHelper h, @Nullable UUID owner, @Nullable ExperienceOrb slot) {
        Vec3 pos = h.absoluteVec(new Vec3(3.5, 1, 3.5));
        ExperienceOrb orb;
        // Each new orb takes a new entity id; orbs whose id differs from slot's by other than a
        // multiple of 40 are never added and are replaced. Without a slot the loop runs once.
        do {
            orb = new ExperienceOrb(h.getLevel(), pos.x, pos.y, pos.z, 5);
        } while (slot != null && (orb.getId() - slot.getId()) % 40 != 0);
        // Zero motion keeps the orbs together at the same point so they can meet and merge.
        orb.setDeltaMovement(Vec3.ZERO);
        // The owner is set before the orb is added to the level, so it is owned from its first
        // tick.
        if (owner != null) orb.setData(ProgressionService.XP_OWNER, owner);
        h.getLevel().addFreshEntity(orb);
        return orb;
    }
}
