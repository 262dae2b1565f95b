/*
 * Tests for the mod's AI and spawn rules, driven through the NeoForge event bus, the host's
 * game-test area and direct calls to static rule helpers. Most tests place blocks or mobs in a
 * fresh area from Host.area(), then either post an event and read what handlers did to it
 * (cancelled it, changed its amount or its result) or tick the server and check which mobs were
 * removed. The helpers incoming and position build an event, post it and return it, so assertions
 * see the handlers' changes. Some tests change registry state first, such as a spawn placement or
 * a data map entry, and later asserts rely on it.
 */
package dev.mite.entity.ai;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.MiteMod;
import dev.mite.core.Formulas;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.minecraft.world.InteractionHand;
import dev.mite.entity.mob.DireWolf;
import dev.mite.entity.mob.MobContent;
import org.junit.jupiter.api.Test;

/** J33: spawn depth, silver bonus, immunities, digging, tame refusal, projectile lead, extra floors. */
class AiRulesTest {
    /** The first swing at an infested block warns with the block's particles; one at plain stone does not. */
    @Test
    void firstSwingAtAnInfestedBlockWarns() {
        // Positions in this test are relative to the helper and are converted with absolutePos or
        // absoluteVec, so the test holds wherever the area sits in the level.
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ServerPlayer p = dev.mite.metabolism.MetabolismTests.player(h);
        BlockPos stone = h.absolutePos(new BlockPos(1, 1, 1)), infested = h.absolutePos(new BlockPos(3, 1, 1));
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(infested, Blocks.INFESTED_STONE.defaultBlockState());
        // The player stands at x 2.5, between the stone at x 1 and the infested block at x 3, so
        // both swings are within reach.
        p.snapTo(h.absoluteVec(new Vec3(2.5, 1, 2)));
        // Empties the level's record of sent particles, so the assertions see only what these two
        // swings send.
        level.particlesSent().clear();
        // The level's top is passed as the height limit, so the block's y is never over it; 0 is
        // the action's sequence number.
        p.gameMode.handleBlockBreakAction(stone, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, level.getMaxY(), 0);
        // A swing at plain stone must send no particles at all, not merely none of stone.
        assertTrue(level.particlesSent().isEmpty());
        p.gameMode.handleBlockBreakAction(infested, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, level.getMaxY(), 0);
        // Exactly one particle option is expected, and it must carry the infested block's state; a
        // second warning or another block would change this list.
        assertEquals(List.of(Blocks.INFESTED_STONE.defaultBlockState()),
                level.particlesSent().stream().map(o -> ((BlockParticleOption) o).getState()).toList());
    }

    @Test
    void vanillaMobRulesThroughTheHost() {
        // The host's own placement for zombies (on the ground, the monster rules); the stand-in holds only the mod's.
        SpawnPlacements.register(EntityTypes.ZOMBIE, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules);
        // Each name goes to Host.gameTest in list order, and only after the zombie placement above
        // is registered.
        for (String test : List.of("config_creeper_explosion_radius", "rules_ghast_rarity", "rules_fireball_lead",
                "ai_skeleton_arrow_leads", "ai_skeleton_lead_hit_rate", "ai_witch_wolves_untamable",
                "rules_silverfish_cave_in", "rules_spawn_thin_snow", "ai_earth_elemental_digger_goals",
                "ai_no_despawn_when_seen", "ai_summoned_despawn_persistence", "rules_shallow_water_spawn_event",
                "rules_stronghold_density", "ai_witch", "ai_digger_tag", "rules_frenzy_digging", "rules_enchanted_apple_cure", "rules_spawn_surfaces"))
            Host.gameTest(test);
    }

    /**
     * Wraps source and amount in a DamageContainer, posts the event and returns it, so callers can
     * read getAmount after any handler changed it, or isCanceled.
     */
    static LivingIncomingDamageEvent incoming(LivingEntity target, DamageSource source, float amount) {
        var e = new LivingIncomingDamageEvent(target, new DamageContainer(source, amount));
        NeoForge.EVENT_BUS.post(e);
        return e;
    }

    /**
     * Posts a spawn position check for mob in Host.level() with the given reason and no spawner
     * attached, and returns the result the handlers left: FAIL blocks the spawn, DEFAULT means no
     * handler overruled it.
     */
    static MobSpawnEvent.PositionCheck.Result position(Mob mob, EntitySpawnReason reason) {
        var e = new MobSpawnEvent.PositionCheck(mob, Host.level(), reason, null);
        NeoForge.EVENT_BUS.post(e);
        return e.getResult();
    }

    @Test
    void spawnDepthAndSilverBonus() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        // The ghoul's spawn depth as the mod's data map holds it (the loader stand-in binds tags, not data maps).
        var ghoulType = MobContent.GHOUL.get();
        // Writes depth 56 into the SPAWN_DEPTH data map under the ghoul type's registry key;
        // orElseThrow stops the test at once if the type has no key.
        BuiltInRegistries.ENTITY_TYPE.getDataMap(AiContent.SPAWN_DEPTH)
                .put(BuiltInRegistries.ENTITY_TYPE.getResourceKey(ghoulType).orElseThrow(), new AiContent.SpawnDepth(56));
        // The checks below sit at max + 1 and at max, one on each side of the limit that
        // Formulas.mapDepth derives from depth 56.
        int max = Formulas.mapDepth(56);
        Mob ghoul = h.spawn(ghoulType, 1, 1, 1);
        ghoul.setPos(ghoul.getX(), max + 1, ghoul.getZ());
        assertEquals(MobSpawnEvent.PositionCheck.Result.FAIL, position(ghoul, EntitySpawnReason.NATURAL), "above its depth");
        // The same position and mob under SPAWNER gives DEFAULT, so the depth rule applies only to
        // some spawn reasons.
        assertEquals(MobSpawnEvent.PositionCheck.Result.DEFAULT, position(ghoul, EntitySpawnReason.SPAWNER), "spawners ignore depth");
        ghoul.setPos(ghoul.getX(), max, ghoul.getZ());
        assertEquals(MobSpawnEvent.PositionCheck.Result.DEFAULT, position(ghoul, EntitySpawnReason.NATURAL), "at its depth");
        // depthAllows is also called directly: a depth entry does not limit the Nether even at y
        // 200, and a null entry allows any height in the overworld.
        assertTrue(AiContent.depthAllows(new AiContent.SpawnDepth(56), Level.NETHER, 200), "other dimensions");
        assertTrue(AiContent.depthAllows(null, Level.OVERWORLD, 200), "no entry, no limit");

        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_sword"))));
        var shadow = h.spawn(MobContent.SHADOW.get(), 3, 1, 3);
        // With the silver sword, 4 damage to the shadow becomes 4 × 1.25 = 5.
        assertEquals(5f, incoming(shadow, level.damageSources().playerAttack(p), 4).getAmount(), 1e-6, "silver +25%");
        var cow = h.spawn(EntityTypes.COW, 5, 1, 5);
        // The same silver attack on a cow stays at 4, so the bonus depends on the target as well
        // as on the weapon.
        assertEquals(4f, incoming(cow, level.damageSources().playerAttack(p), 4).getAmount(), 1e-6, "cows are not undead");
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        assertEquals(4f, incoming(ghoul, level.damageSources().playerAttack(p), 4).getAmount(), 1e-6, "iron gets no bonus");
    }

    @Test
    void immunitiesDiggingAndTaming() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        var cube = h.spawn(EntityTypes.MAGMA_CUBE, 2, 1, 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // A cancelled event means the magma cube takes nothing from a player attack with a sword.
        assertTrue(incoming(cube, level.damageSources().playerAttack(p), 4).isCanceled(), "sword on a magma cube");
        // Lava damage has no attacking player or weapon, so the sword rule does not touch it and
        // the event is not cancelled.
        assertFalse(incoming(cube, level.damageSources().lava(), 4).isCanceled(), "lava has no attacker");
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        // The iron pickaxe is given an explicit TOOL component: stone at speed 6 and counted as
        // correct for drops, default speed 1, one durability per block, and the final flag set.
        pick.set(DataComponents.TOOL, new Tool(List.of(new Tool.Rule(HolderSet.direct(BuiltInRegistries.BLOCK.wrapAsHolder(Blocks.STONE)),
                Optional.of(6f), Optional.of(true))), 1f, 1, true));
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        assertFalse(incoming(cube, level.damageSources().playerAttack(p), 4).isCanceled(), "pickaxe on a magma cube");

        Mob skeleton = h.spawn(EntityTypes.SKELETON, 4, 1, 4);
        Mob other = h.spawn(EntityTypes.SKELETON, 6, 1, 4);
        // The arrow's owner is the other skeleton, and arrow(byMob, other) makes a source whose
        // direct entity is the arrow and whose cause is that skeleton.
        Arrow byMob = new Arrow(level, other, new ItemStack(Items.ARROW), new ItemStack(Items.BOW));
        assertTrue(incoming(skeleton, level.damageSources().arrow(byMob, other), 4).isCanceled(), "skeleton arrow on a skeleton");
        Arrow byPlayer = new Arrow(level, p, new ItemStack(Items.ARROW), new ItemStack(Items.BOW));
        // The same kind of arrow, owned by the player, is not cancelled, so the immunity depends
        // on who shot it and not on the projectile.
        assertFalse(incoming(skeleton, level.damageSources().arrow(byPlayer, p), 4).isCanceled(), "player arrow on a skeleton");

        Mob zombie = h.spawn(EntityTypes.ZOMBIE, 1, 1, 5);
        // canDig is called directly on a goal built for this zombie, without ticking it: gravel
        // and clay pass, obsidian does not.
        DigThroughGoal dig = new DigThroughGoal(zombie);
        assertTrue(dig.canDig(Blocks.GRAVEL.defaultBlockState()), "gravel");
        assertTrue(dig.canDig(Blocks.CLAY.defaultBlockState()), "clay");
        assertFalse(dig.canDig(Blocks.OBSIDIAN.defaultBlockState()), "obsidian bare-handed");

        Animal wolf = (Animal) h.spawn(EntityTypes.WOLF, 7, 1, 7);
        Animal summoned = (Animal) h.spawn(EntityTypes.WOLF, 8, 1, 7);
        // The SUMMONED tag is the only thing that sets this wolf apart from the wild one beside
        // it.
        summoned.addTag(SummonGoal.SUMMONED);
        // A tame attempt on the summoned wolf is cancelled; one on the wild wolf goes through.
        assertTrue(NeoForge.EVENT_BUS.post(new AnimalTameEvent(summoned, p)).isCanceled(), "summoned wolf tamed");
        assertFalse(NeoForge.EVENT_BUS.post(new AnimalTameEvent(wolf, p)).isCanceled(), "wild wolf refused");
    }

    /** Far from every player a mob that may despawn goes on its next tick; a tame dire wolf and a persistent mob stay. */
    @Test
    void farMobsDespawnOnTheirTick() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        // At 4000 blocks above the area the mobs are far from every player, which is what the
        // despawn rule checks.
        Vec3 far = h.absoluteVec(new Vec3(3.5, 4000, 3.5));
        DireWolf wild = natural(level, MobContent.DIRE_WOLF.get(), far);
        DireWolf tame = natural(level, MobContent.DIRE_WOLF.get(), far);
        // Marks the dire wolf tame without the side effects that setTame runs when its second
        // argument is true.
        tame.setTame(true, false);
        Mob summoned = natural(level, EntityTypes.WOLF, far);
        summoned.addTag(SummonGoal.SUMMONED);
        Mob kept = natural(level, EntityTypes.ZOMBIE, far);
        kept.setPersistenceRequired();
        // One tick is enough: each mob's despawn check runs on its own tick.
        Host.tick(1);
        assertTrue(wild.isRemoved(), "wild dire wolf");
        assertTrue(summoned.isRemoved(), "summoned wolf");
        assertFalse(tame.isRemoved(), "tame dire wolf");
        assertFalse(kept.isRemoved(), "persistent zombie");
        // The two mobs that stayed are removed by hand so they do not remain in the level after
        // the test.
        tame.discard();
        kept.discard();
    }

    /**
     * Creates the mob with reason NATURAL, sets its position and adds it, without calling
     * finalizeSpawn, so nothing that finalizeSpawn sets is applied.
     */
    static <T extends Mob> T natural(ServerLevel level, EntityType<T> type, Vec3 at) {
        T mob = type.create(level, EntitySpawnReason.NATURAL);
        mob.setPos(at);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void projectileLeadAndExtraFloors() {
        // lead adds the x and z of the two vectors and keeps the first vector's y: 1 + 0.5 = 1.5,
        // 0 - 0.5 = -0.5, and the y stays 0.2 while the second vector's 3 is dropped.
        assertEquals(new Vec3(1.5, 0.2, -0.5), VanillaMobRules.lead(new Vec3(1, 0.2, 0), new Vec3(0.5, 3, -0.5)));
        // At speed 1 the fireball needs 20 ticks to cover 20 blocks; in that time the target moves
        // 0.1 × 20 = 2 blocks along z, so the aim turns by atan2(2, 20) while the result keeps
        // length 1.
        Vec3 fb = VanillaMobRules.leadFireball(new Vec3(1, 0, 0), new Vec3(20, 0, 0), new Vec3(0, 0, 0.1));
        assertEquals(1.0, fb.length(), 1e-9, "fireball keeps its speed");
        assertEquals(Math.atan2(2, 20), Math.atan2(fb.z, fb.x), 1e-9, "aims 2 blocks ahead over 20");
        // A fireball with zero velocity gets a zero vector back instead of a direction.
        assertEquals(Vec3.ZERO, VanillaMobRules.leadFireball(Vec3.ZERO, new Vec3(20, 0, 0), new Vec3(0, 0, 0.1)), "stalled");
        // A ballistic launch lands on the target: flight time t = dx / vx, rise y = vy t - g t^2 / 2.
        double g = 0.05, speed = 1.2;
        // The horizontal distance is hypot(12, 5) = 13; the result must have length 1.2 and, with
        // time t = 13 / horizontal speed, rise by exactly 2.
        Vec3 delta = new Vec3(12, 2, 5), v = VanillaMobRules.ballistic(delta, speed, g);
        assertEquals(speed, v.length(), 1e-9);
        double d = Math.hypot(delta.x, delta.z), vh = Math.hypot(v.x, v.z), t = d / vh;
        assertEquals(delta.y, v.y * t - g * t * t / 2, 1e-6, "hits the target height");
        // No launch at speed 1.2 with g 0.05 reaches 500 blocks, so ballistic falls back to 45
        // degrees, the widest-reaching angle on flat ground.
        Vec3 far = VanillaMobRules.ballistic(new Vec3(500, 0, 0), speed, g);
        assertEquals(Math.atan2(far.y, far.x), Math.PI / 4, 1e-9, "out of reach: 45 degrees");

        var slab = Blocks.STONE_SLAB.defaultBlockState();
        Level level = Host.level();
        var pos = new net.minecraft.core.BlockPos(0, 70, 0);
        // A bottom slab counts as an extra floor for a zombie, a top slab does not, the same
        // bottom slab does not count for a cow, and a lily pad does.
        assertTrue(SpawnSurfaces.extraFloor(slab.setValue(SlabBlock.TYPE, SlabType.BOTTOM), level, pos, EntityTypes.ZOMBIE));
        assertFalse(SpawnSurfaces.extraFloor(slab.setValue(SlabBlock.TYPE, SlabType.TOP), level, pos, EntityTypes.ZOMBIE));
        assertFalse(SpawnSurfaces.extraFloor(slab.setValue(SlabBlock.TYPE, SlabType.BOTTOM), level, pos, EntityTypes.COW), "not a monster");
        assertTrue(SpawnSurfaces.extraFloor(Blocks.LILY_PAD.defaultBlockState(), level, pos, EntityTypes.ZOMBIE));
        // Thin snow counts over a valid floor: one the host's default check grants (a sturdy top face giving light
        // under 14) or, through the mixin on isValidSpawn, a bottom slab.
        var snow = Blocks.SNOW.defaultBlockState();
        // Only glowstone is expected to give false; toString names the floor in any failure
        // message. UPDATE_CLIENTS sets the block without neighbour updates.
        for (var floor : List.of(Blocks.STONE.defaultBlockState(), slab.setValue(SlabBlock.TYPE, SlabType.BOTTOM), Blocks.GLOWSTONE.defaultBlockState())) {
            level.setBlock(pos.below(), floor, Block.UPDATE_CLIENTS);
            assertEquals(!floor.is(Blocks.GLOWSTONE), SpawnSurfaces.extraFloor(snow, level, pos, EntityTypes.ZOMBIE), floor.toString());
        }
        // pos is absolute and not inside the helper's area, so the block under it is set back to
        // air after the loop.
        level.setBlock(pos.below(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
    }
}
