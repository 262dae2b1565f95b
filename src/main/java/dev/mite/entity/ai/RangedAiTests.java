/*
 * Registers game tests for ranged and special mob AI: a simulated hit rate for plain and led arrow
 * aim, a check that aim adds the target's motion to an arrow, the witch's summon goal, experience
 * and ballistic throw, and an earth elemental digging out of stone. The hits helper steps an arrow
 * tick by tick with drag and gravity against a target moving each tick. The throw check instead
 * solves drag-free flight in closed form.
 */
package dev.mite.entity.ai;

import dev.mite.entity.mob.MobContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

public final class RangedAiTests {
    private RangedAiTests() {}

    public static void register() {
        // Leading the shot hits a sideways-moving target far more often than aiming where it stands.
        MiteGameTests.add("ai_skeleton_lead_hit_rate", 20, h -> {
            // A fixed seed keeps the hit counts repeatable.
            var random = RandomSource.create(3);
            // The target stands 12 blocks away along x and moves 0.2 per tick sideways in z.
            var target = new Vec3(12, 0, 0);
            var motion = new Vec3(0, 0, 0.2);
            int vanilla = 0, led = 0;
            for (int i = 0; i < 100; i++) {
                // Each trial builds one jittered aim at speed 1.6 and scores it both plain and
                // led, so leading is the only difference.
                var aim = new Vec3(target.x, 1.5000000000000004, 0).normalize()
                        .add(random.triangle(0, 0.034455), random.triangle(0, 0.034455),
                                random.triangle(0, 0.034455))
                        .scale(1.6);
                if (hits(aim, target, motion)) vanilla++;
                if (hits(VanillaMobRules.lead(aim, motion), target, motion)) led++;
            }
            // Leading must land at least 50 more of the 100 shots.
            h.assertTrue(led >= vanilla + 50, "hits: led " + led + ", vanilla " + vanilla);
            h.succeed();
        });

        MiteGameTests.add("ai_skeleton_arrow_leads", 20, h -> {
            var attacker = h.spawn(EntityTypes.SKELETON, 1, 1, 1);
            var target = h.spawn(EntityTypes.ZOMBIE, 5, 1, 5);
            target.setDeltaMovement(0, 0, 0.3);
            attacker.setTarget(target);
            var arrow = EntityTypes.ARROW.create(h.getLevel(), EntitySpawnReason.COMMAND);
            arrow.setOwner(attacker);
            arrow.setDeltaMovement(1, 0.2, 0);
            VanillaMobRules.aim(arrow);
            // The expected velocity is the arrow's own (1,0.2,0) plus the target's motion
            // (0,0,0.3).
            h.assertTrue(arrow.getDeltaMovement().distanceTo(new Vec3(1, 0.2, 0.3)) < 1e-6,
                    "arrow velocity " + arrow.getDeltaMovement());
            h.succeed();
        });

        MiteGameTests.add("ai_witch", 20, h -> {
            var witch = h.spawn(EntityTypes.WITCH, 1, 1, 1);
            h.assertTrue(witch.goalSelector.getAvailableGoals().stream().map(g -> g.getGoal())
                    .anyMatch(g -> g instanceof SummonGoal), "witch summon goal");

            // Witches drop more experience.
            var xp = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(witch, null, 5));
            // A base drop of 5 must become 20, four times as much.
            h.assertValueEqual(xp.getDroppedExperience(), 20, "witch XP");

            // The throw reaches the target it was fired at.
            var delta = new Vec3(16, -1, 3);
            // Asks for a launch velocity at speed 1.0 that lands at an offset about 16.28 blocks
            // away horizontally and 1 block down.
            var v = VanillaMobRules.ballistic(delta, 1.0, DRAG_FREE_GRAVITY);
            h.assertTrue(Math.abs(v.length() - 1.0) < 1e-6, "throw speed");
            // Time of flight follows from horizontal distance over horizontal speed, since
            // drag-free horizontal speed is constant.
            var t = delta.horizontalDistance() / v.horizontalDistance();
            // The height after t must be v.y*t - g*t*t/2 = -1, and the zero cross product requires
            // the horizontal aim to point straight at the target.
            h.assertTrue(Math.abs(v.y * t - DRAG_FREE_GRAVITY * t * t / 2 - delta.y) < 1e-6
                    && Math.abs(v.x * delta.z - v.z * delta.x) < 1e-9, "throw reaches the target");
            h.succeed();
        });

        MiteGameTests.add("ai_earth_elemental_digs_stone", 80, h -> {
            // An earth elemental walled in by stone digs its way out toward its target.
            var earth = AiTests.cell(h, MobContent.EARTH_ELEMENTAL.get(), Blocks.STONE, Blocks.STONE);
            var p = MetabolismTests.player(h);
            p.snapTo(h.absoluteVec(new Vec3(3.5, 1, 5.5)));
            earth.setTarget(p);
            // Succeeds once the stone at (3,1,2), between the elemental and the player, has been
            // removed.
            h.succeedWhen(() -> h.assertBlockNotPresent(Blocks.STONE, 3, 1, 2));
        });
    }

    private static final double ARROW_GRAVITY = 0.05; // arrow gravity per tick
    private static final double ARROW_DRAG = 0.99;

    /** Flies an arrow from height 1.5; does it pass through the moving target before it times out? */
    private static boolean hits(Vec3 velocity, Vec3 target, Vec3 motion) {
        var pos = new Vec3(0, 1.5, 0);
        for (int t = 0; t < 40; t++) {
            pos = pos.add(velocity);
            velocity = velocity.scale(ARROW_DRAG).subtract(0, ARROW_GRAVITY, 0);
            target = target.add(motion);
            if (Math.abs(pos.x - target.x) < 0.8 && Math.abs(pos.z - target.z) < 0.3
                    && pos.y > target.y && pos.y < target.y + 1.8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same value as ARROW_GRAVITY, but used only by the closed-form throw check, which ignores
     * drag.
     */
    private static final double DRAG_FREE_GRAVITY = 0.05;
}
