/*
 * Tests the mod's XP handling. XP lives in a player attachment that is read and written through
 * ProgressionService, and vanilla's XP events, the /xp command, direct writes to experienceLevel
 * and player cloning all end up there. The checks cover clamping at both ends of the curve, the
 * max health and melee modifier that follow the level, each death penalty on respawn, death drops
 * as owner-bound orbs, mob and ore XP, and how the climb speed follows an effect. Most tests build
 * their own player with MetabolismTests.player; the climb and /xp tests use the host's shared
 * player.
 */
package dev.mite.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import org.junit.jupiter.api.Test;

/** J10 XP and levels, J11 XP drops. */
class ProgressionTest {

    @Test
    void modsOwnXpGameTests() {
        // Runs each of the mod's XP and player-movement game tests by name through the host.
        for (String name : List.of("xp_curve", "xp_negative_levels", "xp_death_penalty", "xp_death_penalty_config",
                "xp_keep_inventory_strict", "xp_max_health", "xp_melee_factor", "xp_level_up_sound",
                "xp_untracked_player_reset", "xp_passive_animals", "xp_multipliers", "xp_wiki_third_owned_orbs", "xp_sculk_none",
                "player_climb_speed_modifiers", "player_hops_fences")) {
            Host.gameTest(name);
        }
    }

    /** An effect's movement-speed modifier lasts as long as the effect: the climb factor is back once it runs out. */
    @Test
    void climbFactorFollowsAnEffectUntilItRunsOut() {
        ServerPlayer p = Host.player();
        // Slowness at amplifier 1 (level II) scales the climb factor by 0.7; the effect lasts 5
        // ticks, so after 6 it is gone and the factor is back to the base measured before.
        double plain = PlayerMovement.climbFactor(p); // other rules may slow the shared player too
        p.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 1));
        assertEquals(0.7 * plain, PlayerMovement.climbFactor(p), 1e-6);
        Host.tick(6);
        assertFalse(p.hasEffect(MobEffects.SLOWNESS));
        assertEquals(plain, PlayerMovement.climbFactor(p), 1e-6);
    }

    /** The host's /xp command (refused in strict mode) changes XP through the player's XP methods, so the change lands in the attachment. */
    @Test
    void xpCommandLandsInTheAttachment() {
        ServerPlayer p = Host.player();
        // XP starts at 0 so the totals below don't depend on earlier tests; with strict mode on,
        // the add command is refused and XP stays 0.
        ProgressionService.setXp(p, 0);
        Host.run("xp add @s 50 points");
        assertEquals(0, ProgressionService.xp(p), "strict mode");
        // Strict mode is off only for these two commands: setting level 3 and then adding 50
        // points gives xpForLevel(3) + 50.
        MiteGameTests.withConfig(MiteConfig.STRICT_MODE, false, () -> Host.run("xp set @s 3 levels", "xp add @s 50 points"));
        assertEquals(Formulas.xpForLevel(3) + 50, ProgressionService.xp(p));
    }

    @Test
    void vanillaXpChangesLandInTheAttachmentClamped() {
        ServerPlayer p = MetabolismTests.player(Host.area());
        // The gain is canceled for vanilla but recorded in the attachment, and totalExperience and
        // experienceLevel are mirrored from it: 100 XP gives levelForXp(100).
        PlayerXpEvent.XpChange gain = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(p, 100));
        assertTrue(gain.isCanceled(), "vanilla fields never take the gain");
        assertEquals(100, ProgressionService.xp(p));
        assertEquals(100, p.totalExperience);
        assertEquals(Formulas.levelForXp(100), p.experienceLevel);
        // Adding Integer.MAX_VALUE to 100 would overflow an int, but the total is clamped to
        // XpCurve.MAX_XP, which is level 200 with 20 max health and a +1.0 melee modifier.
        NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(p, Integer.MAX_VALUE));
        assertEquals(XpCurve.MAX_XP, ProgressionService.xp(p));
        assertEquals(200, PlayerLevel.get(p));
        assertEquals(20f, p.getMaxHealth());
        assertEquals(1.0, p.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(ProgressionService.MELEE).amount(), 1e-6);
        // A level change of -1000 stops at level -40; adding Integer.MIN_VALUE after that floors
        // the total at -800, where vanilla's level field reads 0 and the melee modifier is -0.8.
        NeoForge.EVENT_BUS.post(new PlayerXpEvent.LevelChange(p, -1000));
        assertEquals(Formulas.xpForLevel(-40), ProgressionService.xp(p), "levels stop at -40");
        NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(p, Integer.MIN_VALUE));
        assertEquals(-800, ProgressionService.xp(p));
        assertEquals(0, p.experienceLevel);
        assertEquals(-0.8, p.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(ProgressionService.MELEE).amount(), 1e-6);
        // Adding 800 brings the total back to 0 XP, which is level 0: the XP bar spans the curve's
        // gap from level 0 to 1, the melee modifier is removed and max health is 6.
        NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(p, 800));
        assertEquals(0, PlayerLevel.get(p));
        assertEquals(Formulas.xpForLevel(1) - Formulas.xpForLevel(0), p.getXpNeededForNextLevel(), "the XP bar spans the curve's level");
        assertEquals(null, p.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(ProgressionService.MELEE), "no modifier at level 0");
        assertEquals(6f, p.getMaxHealth());
        // A direct write to the vanilla level is folded back into the attachment on the player's tick.
        p.level().addFreshEntity(p);
        p.experienceLevel = 5;
        Host.tick(1);
        assertEquals(Formulas.xpForLevel(5), ProgressionService.xp(p));
        p.discard();
        // A player without a connection is never written.
        ServerPlayer loose = new ServerPlayer(Host.server(), Host.level(),
                new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "loose"),
                net.minecraft.server.level.ClientInformation.createDefault());
        // This player was built without a connection, so setXp leaves it at 0.
        ProgressionService.setXp(loose, 500);
        assertEquals(0, ProgressionService.xp(loose));
    }

    @Test
    void eachDeathPenaltyOnClone() {
        GameTestHelper h = Host.area();
        // Each row is penalty ordinal, XP before death and XP after respawn. Under penalties 1 and
        // 2 a player with 0 XP drops to level -1, and under penalty 0 a player with 20 XP ends at
        // -10.
        int[][] cases = { // penalty ordinal, XP before, XP after
                {0, 750, 0}, {0, 20, -10},
                {1, 750, 0}, {1, 0, Formulas.xpForLevel(-1)},
                {2, 750, Formulas.xpForLevel(9)}, {2, 0, Formulas.xpForLevel(-1)}};
        for (int[] c : cases) {
            XpCurve.DeathPenalty penalty = XpCurve.DeathPenalty.values()[c[0]];
            // Each row gets a fresh pair of players. The clone's third argument, true, marks a
            // death, and the penalty is set only for that one call.
            ServerPlayer old = MetabolismTests.player(h);
            ServerPlayer respawned = MetabolismTests.player(h);
            ProgressionService.setXp(old, c[1]);
            MiteGameTests.withConfig(MiteConfig.DEATH_PENALTY, penalty, () -> {
                EventHooks.onPlayerClone(respawned, old, true);
                return null;
            });
            assertEquals(c[2], ProgressionService.xp(respawned), penalty + " at " + c[1]);
        }
        // A clone that is no death (the End exit) keeps every point; so does keepInventory outside strict mode.
        ServerPlayer old = MetabolismTests.player(h);
        // With false the clone is not a death, so all 750 points carry over.
        ProgressionService.setXp(old, 750);
        ServerPlayer back = MetabolismTests.player(h);
        EventHooks.onPlayerClone(back, old, false);
        assertEquals(750, ProgressionService.xp(back));
        var server = Host.server();
        ServerPlayer kept = MetabolismTests.player(h);
        // keepInventory is turned back off in finally so later tests don't run with it on.
        try {
            server.getGameRules().set(GameRules.KEEP_INVENTORY, true, server);
            MiteGameTests.withConfig(MiteConfig.STRICT_MODE, false, () -> {
                EventHooks.onPlayerClone(kept, old, true);
                return null;
            });
        } finally {
            server.getGameRules().set(GameRules.KEEP_INVENTORY, false, server);
        }
        assertEquals(750, ProgressionService.xp(kept));
    }

    @Test
    void deathsDropOnlyOwnedOrbs() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        ServerPlayer other = MetabolismTests.player(h);
        p.snapTo(h.absoluteVec(new Vec3(3.5, 1, 3.5)));
        ProgressionService.setXp(p, 750);
        // The default R196 rule drops nothing at all when the player dies.
        p.hurtServer(h.getLevel(), h.getLevel().damageSources().generic(), 1000f);
        assertTrue(p.isDeadOrDying());
        assertTrue(orbs(h, p).isEmpty());
        // With the wiki's third, a third of the XP lies in orbs only the dead player may pick up.
        ServerPlayer q = MetabolismTests.player(h);
        q.snapTo(h.absoluteVec(new Vec3(3.5, 1, 3.5)));
        ProgressionService.setXp(q, 750);
        // Under WIKI_THIRD a player with 750 XP leaves 250 of it in orbs that player owns.
        MiteGameTests.withConfig(MiteConfig.DEATH_PENALTY, XpCurve.DeathPenalty.WIKI_THIRD,
                () -> q.hurtServer(h.getLevel(), h.getLevel().damageSources().generic(), 1000f));
        List<ExperienceOrb> owned = orbs(h, q);
        assertEquals(250, owned.stream().mapToInt(ExperienceOrb::getValue).sum());
        // another player's tick beside the orbs takes none of them; an unowned orb it takes
        other.snapTo(owned.getFirst().position());
        // Another player ticking on top of the orbs takes none of them and gains nothing; the
        // owned orbs are then discarded so later counts don't include them.
        other.tick();
        assertTrue(owned.stream().noneMatch(ExperienceOrb::isRemoved), "another player's pickup");
        assertEquals(0, ProgressionService.xp(other));
        owned.forEach(ExperienceOrb::discard);
        // An orb created directly has no owner, so the other player's next tick picks it up along
        // with its 5 XP.
        ExperienceOrb free = new ExperienceOrb(h.getLevel(), other.getX(), other.getY(), other.getZ(), 5);
        assertNull(XpRules.owner(free));
        h.getLevel().addFreshEntity(free);
        other.tick();
        assertTrue(free.isRemoved());
        assertEquals(5, ProgressionService.xp(other));
        // A hostile mob killed by a player keeps its XP; a passive animal drops none.
        var zombie = h.spawn(net.minecraft.world.entity.EntityTypes.ZOMBIE, 1, 1, 1);
        // A zombie killed by a player attack drops orbs worth 5 XP; a cow killed the same way is
        // removed and leaves no orbs nearby.
        zombie.hurtServer(h.getLevel(), other.damageSources().playerAttack(other), 1000f);
        assertEquals(5, orbs(h, zombie).stream().mapToInt(ExperienceOrb::getValue).sum());
        var cow = h.spawn(net.minecraft.world.entity.EntityTypes.COW, 7, 1, 7);
        cow.hurtServer(h.getLevel(), other.damageSources().playerAttack(other), 1000f);
        assertTrue(cow.isRemoved() && orbs(h, cow).isEmpty(), "a cow drops no XP");
    }

    @Test
    void brokenOresGiveTheirXp() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        h.setBlock(1, 1, 1, Blocks.DIAMOND_ORE);
        h.setBlock(2, 1, 1, Blocks.IRON_ORE);
        // The player is passed as the breaker: a diamond ore adds its random 3 to 7 XP to the
        // player's total, and an iron ore adds nothing.
        assertTrue(h.getLevel().destroyBlock(h.absolutePos(new BlockPos(1, 1, 1)), true, p));
        int xp = ProgressionService.xp(p);
        assertTrue(xp >= 3 && xp <= 7, "a diamond ore's 3 to 7 XP: " + xp);
        assertTrue(h.getLevel().destroyBlock(h.absolutePos(new BlockPos(2, 1, 1)), true, p));
        assertEquals(xp, ProgressionService.xp(p), "an iron ore gives none");
    }

    /**
     * Finds XP orbs within 2 blocks of the entity's bounding box on every side.
     */
    private static List<ExperienceOrb> orbs(GameTestHelper h, net.minecraft.world.entity.Entity at) {
        return h.getLevel().getEntitiesOfClass(ExperienceOrb.class, at.getBoundingBox().inflate(2));
    }
}
