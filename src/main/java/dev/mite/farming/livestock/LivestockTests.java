/*
 * Registers game tests that check livestock needs, feeding, sickness, breeding, death drops,
 * grazing, trampling, panic and horse taming. Each test spawns animals through the GameTestHelper
 * and usually edits the per-animal state returned by LivestockService.state. It then either calls
 * LivestockService or HorseTaming methods directly or drives player interactions, and asserts on
 * state, entities or blocks. The age helper backdates an animal's last evaluation, so one evaluate
 * call covers a long span without the test waiting. These tests only exist once register has run.
 */
package dev.mite.farming.livestock;

import dev.mite.config.MiteConfig;
import dev.mite.farming.FarmingContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.MetabolismTests;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RunAroundLikeCrazyGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;

/**
 * Static holder for test registrations; the private constructor keeps it from being instantiated.
 */
public final class LivestockTests {

    private LivestockTests() {
    }

    /**
     * Sets lastEvalTick to the current game time minus ticks, so the next
     * LivestockService.evaluate treats the animal as last evaluated that long ago; at game time
     * 100, age(x, 400) stores -300. Despite the parameter name it is used for chickens and pigs
     * too.
     */
    private static void age(Animal cow, long ticks) {
        LivestockService.state(cow).lastEvalTick = cow.level().getGameTime() - ticks;
    }

    public static void register() {
        // The wolf's AI is off, so only the cow moves. The two spawn two blocks apart, and
        // succeedWhen keeps retrying until the cow is more than four blocks away or the 200 ticks
        // run out.
        MiteGameTests.add("livestock_flees_wolf", 200, h -> {
            Cow cow = h.spawn(EntityTypes.COW, 2, 1, 3);
            Wolf wolf = h.spawn(EntityTypes.WOLF, 4, 1, 3);
            wolf.setNoAi(true);
            h.succeedWhen(() -> h.assertTrue(cow.distanceTo(wolf) > 4,
                    "cow fled, distance " + cow.distanceTo(wolf)));
        });

        // A stone roof at y 3 covers x 0 to 2 across z 0 to 6. The cow starts at x 5 under open
        // sky and passes only once it stands somewhere that cannot see the sky.
        MiteGameTests.addInRain("livestock_shelters_from_rain", 400, h -> {
            MiteGameTests.fillBiome(h, Biomes.PLAINS);
            for (int x = 0; x <= 2; x++) {
                for (int z = 0; z <= 6; z++) {
                    h.setBlock(x, 3, z, Blocks.STONE);
                }
            }
            Cow cow = h.spawn(EntityTypes.COW, 5, 1, 3);
            h.succeedWhen(() -> h.assertFalse(
                    h.getLevel().canSeeSky(cow.blockPosition()), "cow sheltered"));
        });

        // The same cow is used three times in order: refused milk while hungry, fed, then milked.
        // Each later step depends on the state left by the one before.
        MiteGameTests.add("livestock_milk", 20, h -> {
            var p = MetabolismTests.player(h);
            Cow cow = h.spawn(EntityTypes.COW, 3, 1, 3);
            Livestock s = LivestockService.state(cow);
            // Zero food makes the cow count as hungry for the first bucket attempt.
            s.food = 0;
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
            p.interactOn(cow, InteractionHand.MAIN_HAND, cow.position());
            h.assertTrue(p.getMainHandItem().is(Items.BUCKET),
                    "hungry cow: no milk, got " + p.getMainHandItem());

            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT, 2));
            p.interactOn(cow, InteractionHand.MAIN_HAND, cow.position());
            // Two wheat go in and exactly one is expected to be used, raising food from 0 to
            // exactly 0.5. The cow must not enter love mode, so this interaction feeds rather than
            // starts breeding.
            h.assertTrue(s.food == 0.5f && p.getMainHandItem().getCount() == 1 && !cow.isInLove(),
                    "wheat eaten, food " + s.food);

            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
            p.interactOn(cow, InteractionHand.MAIN_HAND, cow.position());
            h.assertTrue(p.getMainHandItem().is(Items.MILK_BUCKET),
                    "fed cow: milk, got " + p.getMainHandItem());
            h.succeed();
        });

        MiteGameTests.add("livestock_decay", 20, h -> {
            Cow cow = h.spawn(EntityTypes.COW, 3, 1, 3);
            Livestock s = LivestockService.state(cow);
            // One evaluate over 12000 ticks is expected to leave food at 0.75 and water at 0.5.
            // Under this test, water therefore falls twice as far as food; the small tolerance
            // absorbs float rounding.
            age(cow, 12000); // half a day
            LivestockService.evaluate(cow);
            h.assertTrue(Math.abs(s.food - 0.75f) < 0.0001 && Math.abs(s.water - 0.5f) < 0.0001,
                    "half a day: food " + s.food + ", water " + s.water);

            // a water bowl tops the cow up and comes back as a bowl
            var p = MetabolismTests.player(h);
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MetabolismContent.WATER_BOWL.get()));
            p.interactOn(cow, InteractionHand.MAIN_HAND, cow.position());
            // The bowl must raise water to exactly 1 and leave an empty bowl in the hand.
            h.assertTrue(s.water == 1 && p.getMainHandItem().is(Items.BOWL), "watered, bowl back");
            h.succeed();
        });

        MiteGameTests.add("livestock_neglect", 20, h -> {
            Cow cow = h.spawn(EntityTypes.COW, 3, 1, 3);
            Livestock s = LivestockService.state(cow);
            s.food = 0;
            // Zero food plus a large sickness value is the neglected setup. After 400 ticks,
            // evaluate is expected to cost health and to leave the cow sick and not productive.
            s.sickness = 48000;
            float health = cow.getHealth();
            age(cow, 400);
            LivestockService.evaluate(cow);
            h.assertTrue(cow.getHealth() < health && s.sick() && !s.productive(),
                    "neglected cow hurt, health " + cow.getHealth());

            Chicken chicken = h.spawn(EntityTypes.CHICKEN, 1, 1, 1);
            LivestockService.state(chicken).water = 0;
            // With eggTime at 1 the egg is almost due. A thirsty chicken's evaluate is expected to
            // push eggTime back above 1, so no egg is laid.
            chicken.eggTime = 1;
            LivestockService.evaluate(chicken);
            h.assertTrue(chicken.eggTime > 1, "thirsty chicken lays no egg");
            h.succeed();
        });

        MiteGameTests.add("livestock_breeding", 20, h -> {
            Cow a = h.spawn(EntityTypes.COW, 1, 1, 1);
            Cow b = h.spawn(EntityTypes.COW, 2, 1, 1);
            Cow c = h.spawn(EntityTypes.COW, 4, 1, 5);
            Cow d = h.spawn(EntityTypes.COW, 5, 1, 5);
            // Only the second pair has a sick member. Of two breeding attempts exactly one baby is
            // expected, so sickness blocks breeding. The pairs spawn apart so each parent has a
            // clear partner.
            LivestockService.state(c).sickness = 12000;
            a.spawnChildFromBreeding(h.getLevel(), b);
            c.spawnChildFromBreeding(h.getLevel(), d);
            long babies = h.getEntities(EntityTypes.COW).stream()
                    .filter(AgeableMob::isBaby).count();
            h.assertValueEqual(babies, 1L, "babies (healthy pair only)");
            h.succeed();
        });

        // The speed modifier is installed, and a death by falling drops no meat.
        MiteGameTests.add("livestock_fall_speed", 20, h -> {
            Cow cow = h.spawn(EntityTypes.COW, 3, 1, 3);
            // The speed attribute must carry the modifier identified by LivestockService.SPEED.
            h.assertTrue(cow.getAttribute(Attributes.MOVEMENT_SPEED)
                    .hasModifier(LivestockService.SPEED.id()), "speed modifier");

            // List.of is immutable, so it is copied into an ArrayList that onDrops can remove
            // entries from.
            var drops = new java.util.ArrayList<>(java.util.List.of(
                    new net.minecraft.world.entity.item.ItemEntity(h.getLevel(), 0, 0, 0,
                            new ItemStack(Items.BEEF)),
                    new net.minecraft.world.entity.item.ItemEntity(h.getLevel(), 0, 0, 0,
                            new ItemStack(Items.LEATHER))));
            // A death from fall damage is expected to strip the beef and keep only the leather.
            LivestockService.onDrops(new net.neoforged.neoforge.event.entity.living.LivingDropsEvent(
                    cow, cow.damageSources().fall(), drops, false));
            h.assertTrue(drops.size() == 1 && drops.getFirst().getItem().is(Items.LEATHER),
                    "only leather after a fall");
            h.succeed();
        });

        // a sick cow keeps its hide, loses its meat
        MiteGameTests.add("livestock_sick_no_meat", 20, h -> {
            Cow cow = h.spawn(EntityTypes.COW, 3, 1, 3);
            LivestockService.state(cow).sickness = 12000;
            var drops = new java.util.ArrayList<>(java.util.List.of(
                    new net.minecraft.world.entity.item.ItemEntity(h.getLevel(), 0, 0, 0,
                            new ItemStack(Items.BEEF)),
                    new net.minecraft.world.entity.item.ItemEntity(h.getLevel(), 0, 0, 0,
                            new ItemStack(Items.LEATHER))));
            // Generic damage is used here, so losing the beef comes from the sickness value rather
            // than the kind of death.
            LivestockService.onDrops(new net.neoforged.neoforge.event.entity.living.LivingDropsEvent(
                    cow, cow.damageSources().generic(), drops, false));
            h.assertTrue(drops.size() == 1 && drops.getFirst().getItem().is(Items.LEATHER),
                    "only leather from a sick cow");
            h.succeed();
        });

        // Feathers dropped on death are halved, and a well-kept chicken sheds
        // feathers and manure over time.
        MiteGameTests.add("livestock_chicken_feathers", 20, h -> {
            Chicken chicken = h.spawn(EntityTypes.CHICKEN, 3, 1, 3);
            var drops = new java.util.ArrayList<>(java.util.List.of(
                    new net.minecraft.world.entity.item.ItemEntity(h.getLevel(), 0, 0, 0,
                            new ItemStack(Items.FEATHER, 2))));
            // A single stack of two feathers is expected to come back as one stack of one.
            LivestockService.onDrops(new net.neoforged.neoforge.event.entity.living.LivingDropsEvent(
                    chicken, chicken.damageSources().generic(), drops, false));
            h.assertTrue(drops.size() == 1 && drops.getFirst().getItem().getCount() == 1,
                    "2 feathers halved");

            Livestock s = LivestockService.state(chicken);
            // All needs are reset to full before each of the 80 evaluations, so each 12000 tick
            // span starts from a well-kept chicken. Shedding therefore never runs on decayed
            // values.
            for (int i = 0; i < 80; i++) {
                s.food = 1;
                s.water = 1;
                s.sunlight = 1;
                s.sickness = 0;
                age(chicken, 12000);
                LivestockService.evaluate(chicken);
            }
            int feathers = 0;
            int manure = 0;
            // Counts every item entity in the test area. The assertions accept a range of 8 to 34
            // for feathers and manure rather than one exact number.
            for (var e : h.getEntities(EntityTypes.ITEM)) {
                if (e.getItem().is(Items.FEATHER)) feathers += e.getItem().getCount();
                if (e.getItem().is(FarmingContent.MANURE.get())) manure += e.getItem().getCount();
            }
            h.assertTrue(feathers >= 8 && feathers <= 34, "feathers shed " + feathers + "/80");
            h.assertTrue(manure >= 8 && manure <= 34, "chicken manure " + manure + "/80 (a cow: 40)");
            h.succeed();
        });

        // Hungry animals graze: they eat grass and short grass.
        MiteGameTests.add("livestock_grazing_eats_grass", 20, h -> {
            // Grass block layout: (1,0,1) under the hungry pig, (5,0,5) under the full pig, and
            // (3,0,1) under the cow with short grass above it.
            h.setBlock(1, 0, 1, Blocks.GRASS_BLOCK);
            h.setBlock(5, 0, 5, Blocks.GRASS_BLOCK);
            h.setBlock(3, 0, 1, Blocks.GRASS_BLOCK);
            h.setBlock(3, 1, 1, Blocks.SHORT_GRASS); // a patch with lunch on it
            Pig hungry = h.spawn(EntityTypes.PIG, 1, 1, 1);
            Pig full = h.spawn(EntityTypes.PIG, 5, 1, 5);
            // Zero food plus two minutes elapsed makes the pig graze. Food is expected to return
            // to exactly 1 and the grass block under it to turn to dirt.
            LivestockService.state(hungry).food = 0;
            age(hungry, 2400); // two minutes
            LivestockService.evaluate(hungry);
            h.assertTrue(LivestockService.state(hungry).food == 1,
                    "pig grazed, food " + LivestockService.state(hungry).food);
            h.assertBlockPresent(Blocks.DIRT, 1, 0, 1);

            // a full pig left alone for a day grazes too
            age(full, 24000);
            // The full pig gets no food change, only a day of elapsed time, and is still expected
            // to turn its grass block to dirt.
            LivestockService.evaluate(full);
            h.assertBlockPresent(Blocks.DIRT, 5, 0, 5);

            // a cow eats the short grass and leaves the grass block
            Cow cow = h.spawn(EntityTypes.COW, 3, 1, 1);
            Livestock s = LivestockService.state(cow);
            s.food = 0;
            age(cow, 2400);
            // When short grass is present the cow eats that, so its food refills while the grass
            // block below stays.
            LivestockService.evaluate(cow);
            h.assertTrue(s.food == 1, "cow grazed, food " + s.food);
            h.assertBlockPresent(Blocks.GRASS_BLOCK, 3, 0, 1);

            // repeated grazing eventually eats the short grass up
            for (int i = 0; i < 200 && h.getLevel().getBlockState(h.absolutePos(new BlockPos(3, 1, 1)))
                    .is(Blocks.SHORT_GRASS); i++) {
                s.food = 0;
                age(cow, 2400);
                LivestockService.evaluate(cow);
            }
            h.assertBlockNotPresent(Blocks.SHORT_GRASS, 3, 1, 1);
            h.succeed();
        });

        // A moving cow tramples plants; a chicken never does.
        MiteGameTests.add("livestock_trampling", 20, h -> {
            h.setBlock(1, 1, 1, Blocks.POPPY);
            h.setBlock(5, 1, 5, Blocks.POPPY);
            Cow cow = h.spawn(EntityTypes.COW, 1, 1, 1);
            Chicken chicken = h.spawn(EntityTypes.CHICKEN, 5, 1, 5);
            // both walking east
            cow.setDeltaMovement(0.2, 0, 0);
            chicken.setDeltaMovement(0.2, 0, 0);
            boolean trampled = false;
            // Up to 400 calls at the cow's position, stopping at the first trample. Each round
            // also checks that the chicken never tramples.
            for (int i = 0; i < 400 && !trampled; i++) {
                trampled = LivestockService.trample(cow, h.getLevel(), cow.blockPosition());
                h.assertFalse(LivestockService.trample(chicken, h.getLevel(), chicken.blockPosition()),
                        "chicken trampled");
            }
            h.assertTrue(trampled, "cow never trampled");
            // The poppy must be gone, and no poppy item may appear, so trampling destroys the
            // plant without drops.
            h.assertBlockPresent(Blocks.AIR, 1, 1, 1);
            // the trampled poppy drops nothing
            h.assertItemEntityNotPresent(net.minecraft.world.item.Items.POPPY);
            h.succeed();
        });

        // A hurt animal frightens the livestock near it, which then flee.
        MiteGameTests.add("livestock_panic_spreads", 100, h -> {
            var p = MetabolismTests.player(h);
            Cow cow = h.spawn(EntityTypes.COW, 1, 1, 1);
            Pig pig = h.spawn(EntityTypes.PIG, 4, 1, 4);
            // One point of player attack damage on the cow must immediately mark the pig, three
            // blocks away on each axis, as panicking. Within 100 ticks the pig must then run a
            // SpreadPanicGoal.
            cow.hurtServer(h.getLevel(), cow.damageSources().playerAttack(p), 1);
            h.assertTrue(LivestockService.panicking(pig), "pig not frightened");
            h.succeedWhen(() -> h.assertTrue(pig.goalSelector.getAvailableGoals().stream()
                    .anyMatch(g -> g.isRunning() && g.getGoal() instanceof LivestockService.SpreadPanicGoal),
                    "pig not fleeing"));
        });

        // Wheat bribes raise a wild horse's temper, but not twice in quick succession.
        MiteGameTests.add("livestock_horse_bribe", 20, h -> {
            Horse horse = wildHorse(h);
            var p = MiteGameTests.levelPlayer(h);
            // Four wheat allow repeated bribes. Each accepted bribe here adds 3 temper, 0 to 3 to
            // 6, while an immediate second bribe is refused.
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT, 4));
            p.interactOn(horse, InteractionHand.MAIN_HAND, horse.position());
            h.assertValueEqual(horse.getTemper(), 3, "first bribe");
            p.interactOn(horse, InteractionHand.MAIN_HAND, horse.position());
            h.assertValueEqual(horse.getTemper(), 3, "second bribe refused");
            // Moving lastBribe back 4000 ticks makes the last bribe look old enough for the next
            // one to count.
            HorseTaming.state(horse).lastBribe -= 4000;
            p.interactOn(horse, InteractionHand.MAIN_HAND, horse.position());
            h.assertValueEqual(horse.getTemper(), 6, "bribe after 4000 ticks");
            h.succeed();
        });

        // A wild horse throws its rider and then refuses to be ridden for a while.
        MiteGameTests.add("livestock_horse_throw", 20, h -> {
            Horse horse = wildHorse(h);
            var p = MiteGameTests.levelPlayer(h);
            h.assertTrue(p.startRiding(horse), "first ride");
            RunAroundLikeCrazyGoal buck = new RunAroundLikeCrazyGoal(horse, 1.2);
            // The bucking goal is ticked directly, up to 100000 times, until the zero-temper horse
            // throws the player. The cap keeps the loop finite if it never does.
            for (int i = 0; i < 100_000 && p.isPassenger(); i++) buck.tick();
            h.assertFalse(p.isPassenger(), "rider thrown");
            // After the throw, refuseUntil must lie in the future, and a second player must be
            // refused.
            h.assertTrue(HorseTaming.state(horse).refuseUntil > h.getLevel().getGameTime(),
                    "refusal started");
            var other = MiteGameTests.levelPlayer(h);
            h.assertFalse(other.startRiding(horse), "ride refused");
            // end the refusal now
            HorseTaming.state(horse).refuseUntil = h.getLevel().getGameTime();
            // With refuseUntil equal to the current time, riding is expected to work again, so the
            // refusal holds only while refuseUntil is later than now.
            h.assertTrue(other.startRiding(horse), "ride after the refusal");
            h.succeed();
        });

        // Hurting a horse stops its grazing and lowers a wild horse's temper.
        MiteGameTests.add("livestock_horse_harm", 20, h -> {
            Horse wild = wildHorse(h);
            Horse tame = h.spawn(EntityTypes.HORSE, 5, 1, 5);
            tame.setTamed(true);
            wild.setTemper(50);
            // Both horses are set grazing and hurt for 1. Each must stop grazing, but only the
            // wild horse's temper is checked: 50 is expected to drop to 40.
            for (Horse horse : java.util.List.of(wild, tame)) {
                horse.setEating(true);
                horse.hurtServer(h.getLevel(), h.getLevel().damageSources().generic(), 1);
                h.assertFalse(horse.isEating(), "stopped grazing");
            }
            h.assertValueEqual(wild.getTemper(), 40, "wild horse temper");
            h.succeed();
        });

        // A wild horse shies from players on foot, but not from sneaking or
        // creative players.
        MiteGameTests.add("livestock_horse_shy", 20, h -> {
            Horse horse = wildHorse(h);
            var walker = h.makeMockPlayer(GameType.SURVIVAL);
            var sneaker = h.makeMockPlayer(GameType.SURVIVAL);
            sneaker.setShiftKeyDown(true);
            // A survival player on foot triggers shying; sneaking or creative players do not.
            h.assertTrue(HorseTaming.shiesFrom(walker), "shies from a walking player");
            h.assertFalse(HorseTaming.shiesFrom(sneaker), "sneaking player");
            h.assertFalse(HorseTaming.shiesFrom(h.makeMockPlayer(GameType.CREATIVE)), "creative player");
            // Finds the ShyGoal among the horse's registered goals, then starts it by hand to
            // check that starting it clears grazing.
            java.util.Optional<net.minecraft.world.entity.ai.goal.Goal> shy = horse.goalSelector.getAvailableGoals()
                    .stream().map(g -> g.getGoal())
                    .filter(g -> g instanceof HorseTaming.ShyGoal).findFirst();
            h.assertTrue(shy.isPresent(), "shy goal installed");
            // starting the shy goal stops grazing
            horse.setEating(true);
            shy.get().start();
            h.assertFalse(horse.isEating(), "no grazing while shying away");
            h.succeed();
        });

        // With livestock needs turned off, hunger, thirst and sickness are ignored.
        MiteGameTests.add("livestock_needs_config", 20, h -> {
            Cow cow = h.spawn(EntityTypes.COW, 3, 1, 3);
            Livestock s = LivestockService.state(cow);
            s.water = 0;
            s.food = 0;
            // Zero food, zero water and a very large sickness would block breeding whenever needs
            // are on.
            s.sickness = 1000000; // well past "sick"

            // withConfig runs the block with LIVESTOCK_NEEDS off and returns its result. canBreed
            // is read before evaluate so it sees the neglected state. evaluate over 2000 ticks is
            // then expected to restore food to 1 and leave the cow productive and not sick.
            boolean breeds = MiteGameTests.withConfig(MiteConfig.LIVESTOCK_NEEDS, false, () -> {
                boolean b = LivestockService.canBreed(cow);
                age(cow, 2000);
                LivestockService.evaluate(cow);
                return b;
            });
            h.assertTrue(breeds, "a sick cow cannot breed with livestock_needs=false");
            // the needs are restored while they are off
            h.assertTrue(s.productive() && !s.sick() && s.food == 1,
                    "needs not satisfied with livestock_needs=false");

            // back on: the sick cow cannot breed
            s.food = 0;
            // The neglected values are set again after withConfig returns, so canBreed is checked
            // with needs back on and must now refuse.
            s.sickness = 1000000;
            h.assertFalse(LivestockService.canBreed(cow), "a sick cow breeds with livestock needs on");
            h.succeed();
        });
    }

    /**
     * Spawns an adult horse, untamed with zero temper, so bribe, throw, harm and shy tests start
     * from the same wild state.
     */
    private static Horse wildHorse(GameTestHelper h) {
        Horse horse = h.spawn(EntityTypes.HORSE, 3, 1, 3);
        horse.setAge(0);
        horse.setTamed(false);
        horse.setTemper(0);
        return horse;
    }
}
