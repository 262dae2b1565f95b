package dev.mite.metabolism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;



import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Metabolism;
import dev.mite.player.ProgressionService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J14: the metabolism as the host joins it (events, the player's food tick through the FoodData mixin, regeneration through the healing-effect mixin). */
class MetabolismServiceTest {
    static GameTestHelper area;

    @BeforeAll
    static void area() {
        area = Host.area();
    }

    static ServerPlayer player() { return MetabolismTests.player(area); }

    /** The player places a dirt block at pos, clicking the top of the block below. */
    static InteractionResult place(ServerPlayer p, BlockPos pos) {
        ItemStack dirt = new ItemStack(Items.DIRT);
        p.setItemInHand(InteractionHand.MAIN_HAND, dirt);
        return p.gameMode.useItemOn(p, p.level(), dirt, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
    }

    static <E extends Event> E post(E e) { return NeoForge.EVENT_BUS.post(e); }

    /** The player, hungry as vanilla counts it, uses the item and ticks until the use is done; meanwhile the player is
     *  invulnerable, so the food tick drains no meter and the meals' figures stand alone. */
    static void eat(ServerPlayer p, ItemStack stack) {
        p.getFoodData().setFoodLevel(0);
        p.getAbilities().invulnerable = true;
        use(p, stack, 100);
        p.getAbilities().invulnerable = false;
    }

    static void use(ServerPlayer p, ItemStack stack, int ticks) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItem(p, p.level(), stack, InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks && p.isUsingItem(); i++) p.tick();
    }

    static float exhaustion(ServerPlayer p) {
        var out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        p.getFoodData().addAdditionalSaveData(out);
        return out.buildResult().getFloatOr("foodExhaustionLevel", 0f);
    }

    @Test
    void aThrownProjectileReloadedFromDiskDoesNotChargeItsThrowerAgain() throws Exception {
        Path world = Files.createTempDirectory("thrown");
        Host.onWorld(world, p -> {
            Host.run("gamemode survival");
            float before = exhaustion(p);
            p.level().addFreshEntity(new Snowball(p.level(), p, new ItemStack(Items.SNOWBALL)));
            assertEquals(0.1f, exhaustion(p) - before, 1e-5f, "the throw is charged");
        });
        Host.onWorld(world, p -> {
            Host.run("gamemode survival");
            // The food tick hands the tick's exhaustion to the metabolism's hunger: the tick the snowball is added
            // in adds no more hunger than the next one.
            Metabolism m = MetabolismService.get(p);
            m.hunger = 0;
            Host.tick(1);
            float loaded = m.hunger;
            var balls = Host.level().getEntities(EntityTypes.SNOWBALL, e -> true);
            assertEquals(1, balls.size(), "the snowball is kept");
            assertSame(p, balls.get(0).getOwner(), "with its thrower");
            m.hunger = 0;
            Host.tick(1);
            assertEquals(m.hunger, loaded, 1e-6f, "the reloaded snowball does not charge again");
        });
    }

    @Test
    void eatingGoesThroughTheNutritionMapWithTheVanillaFallback() {
        ServerPlayer p = player();
        Metabolism m = MetabolismService.get(p);
        int cap = MetabolismService.cap(p);
        m.satiety = 0; m.nutrition = 0; m.protein = 1000; m.phyto = 0;
        eat(p, new ItemStack(Items.COOKED_BEEF)); // 10/10, protein: capped meters, 10 * 8000 protein
        assertEquals(cap, m.satiety);
        assertEquals(cap, m.nutrition);
        assertEquals(1000 + 10 * Formulas.NUTRIENT_PER_FOOD_POINT, m.protein);
        assertEquals(0, m.phyto);

        m.satiety = 0; m.nutrition = 0;
        eat(p, new ItemStack(Items.APPLE)); // 2/1, sugar 1000, phyto
        assertEquals(2, m.satiety);
        assertEquals(1, m.nutrition);
        assertEquals(Formulas.NUTRIENT_PER_FOOD_POINT, m.phyto);
        assertEquals(Math.round(1000 * Formulas.INSULIN_PER_SUGAR), m.insulin);
        assertFalse(p.hasEffect(MobEffects.NAUSEA), "first sugar at insulin level 0: no nausea");

        // a food with no nutrition entry counts its vanilla nutrition as both meters, no nutrients
        ItemStack odd = new ItemStack(Items.STICK);
        odd.set(DataComponents.FOOD, new FoodProperties(3, 1f, false));
        odd.set(DataComponents.CONSUMABLE, Consumables.DEFAULT_FOOD);
        m.satiety = 0; m.nutrition = 0;
        eat(p, odd);
        assertEquals(3, m.satiety);
        assertEquals(3, m.nutrition);
        assertEquals(Formulas.NUTRIENT_PER_FOOD_POINT, m.phyto);
        // a stick is no food: nothing changes
        eat(p, new ItemStack(Items.STICK));
        assertEquals(3, m.satiety);
    }

    @Test
    void insulinPenaltyNauseaAndPoison() {
        ServerPlayer p = player();
        Metabolism m = MetabolismService.get(p);
        m.satiety = 0; m.nutrition = 0;
        m.insulin = Formulas.INSULIN_THRESHOLDS[0]; m.insulinLevel = 1;
        eat(p, new ItemStack(Items.APPLE)); // level 1 before: no penalty yet, nausea 0
        assertEquals(2, m.satiety);
        assertEquals(0, p.getEffect(MobEffects.NAUSEA).getAmplifier());
        assertFalse(p.hasEffect(MobEffects.POISON));

        m.satiety = 0;
        m.insulin = Formulas.INSULIN_THRESHOLDS[1]; m.insulinLevel = 2;
        eat(p, new ItemStack(Items.APPLE)); // penalty 1000/1000 = 1
        assertEquals(1, m.satiety);
        assertEquals(1, p.getEffect(MobEffects.NAUSEA).getAmplifier());
        assertFalse(p.hasEffect(MobEffects.POISON));

        m.satiety = 0;
        m.insulin = Formulas.INSULIN_THRESHOLDS[2]; m.insulinLevel = 3;
        eat(p, new ItemStack(Items.SUGAR)); // satiety 1 - penalty 1 floored at 0, poison at level 3
        assertEquals(0, m.satiety);
        assertEquals(2, p.getEffect(MobEffects.NAUSEA).getAmplifier());
        assertEquals(Formulas.insulinPoisonTicks(4800), p.getEffect(MobEffects.POISON).getDuration());

        // The poison acts and runs out as the server ticks the player.
        float health = p.getHealth();
        p.level().addFreshEntity(p);
        Host.tick(Formulas.insulinPoisonTicks(4800));
        p.discard();
        assertTrue(p.getHealth() < health, "the poison hurt");
        assertFalse(p.hasEffect(MobEffects.POISON), "and ran out");
        assertTrue(p.hasEffect(MobEffects.NAUSEA), "the longer nausea lasts");
    }

    @Test
    void aSpiderEyesPoisonHurts() {
        ServerPlayer p = player();
        eat(p, new ItemStack(Items.SPIDER_EYE));
        float health = p.getHealth();
        p.level().addFreshEntity(p);
        Host.tick(p.getEffect(MobEffects.POISON).getDuration());
        p.discard();
        assertTrue(p.getHealth() < health);
    }

    @Test
    void zeroEnergyGatesAndActionHunger() {
        ServerPlayer p = player();
        Metabolism m = MetabolismService.get(p);
        BlockPos pos = area.absolutePos(new BlockPos(3, 1, 3));
        BlockState stone = Blocks.STONE.defaultBlockState();
        Cow cow = area.spawn(EntityTypes.COW, 5, 1, 5);
        p.level().setBlockAndUpdate(pos.below(), stone);

        // with energy: breaking and placing cost hunger (a harvested break with the host's own 0.005), nothing is refused
        float before = exhaustion(p);
        p.level().setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
        assertTrue(p.gameMode.destroyBlock(pos));
        assertEquals(0.025f, exhaustion(p) - before, 1e-5f);
        before = exhaustion(p);
        assertEquals(InteractionResult.SUCCESS, place(p, pos));
        assertEquals(0.025f, exhaustion(p) - before, 1e-5f);
        assertFalse(post(new PlayerEvent.BreakSpeed(p, stone, 1f, pos)).isCanceled());
        // the food tick hands each tick's exhaustion, scaled by the global multiplier, to the metabolism's hunger beside
        // its base rate (one tick first hands over the break's and the place's)
        p.tick();
        m.hunger = 0;
        p.getInventory().setItem(9, new ItemStack(Items.ARROW));
        use(p, new ItemStack(Items.BOW), 10); // each drawn tick
        assertEquals(10 * (Formulas.BASE_METABOLISM + 0.005f * MiteConfig.HUNGER_GLOBAL_MULTIPLIER.get().floatValue()), m.hunger, 1e-5f);
        p.releaseUsingItem();
        p.getFoodData().setFoodLevel(0);
        m.hunger = 0;
        use(p, new ItemStack(Items.APPLE), 10); // eating is free
        assertEquals(10 * Formulas.BASE_METABOLISM, m.hunger, 1e-5f);

        // no energy: no mining, no attack, no placing, and no hunger charged for the refused break
        m.satiety = 0; m.nutrition = 0;
        before = exhaustion(p);
        assertTrue(post(new PlayerEvent.BreakSpeed(p, stone, 1f, pos)).isCanceled());
        assertFalse(p.gameMode.destroyBlock(pos), "break refused");
        assertTrue(post(new AttackEntityEvent(p, cow)).isCanceled());
        p.level().removeBlock(pos, false);
        assertEquals(InteractionResult.FAIL, place(p, pos));
        assertTrue(p.level().getBlockState(pos).isAir(), "placing refused");
        assertEquals(before, exhaustion(p));

        // an invulnerable player is never gated
        p.getAbilities().invulnerable = true;
        assertFalse(post(new AttackEntityEvent(p, cow)).isCanceled());
        p.getAbilities().invulnerable = false;
    }

    @Test
    void ownGameTests() {
        for (String t : List.of("metabolism_attack_cost", "metabolism_bow_hunger", "metabolism_junk_food_edible", "metabolism_max_health",
                "metabolism_regeneration_effect", "metabolism_resting_rate", "metabolism_sleep", "metabolism_sprint_and_mining",
                "metabolism_starvation", "metabolism_throw_charged_once"))
            Host.gameTest(t);
    }

    @Test
    void playerTickMirrorsStarvesCravesAndScalesMaxHealth() {
        ServerPlayer p = player();
        Metabolism m = MetabolismService.get(p);
        FoodData food = p.getFoodData();

        p.tick();
        assertEquals(6f, p.getMaxHealth(), "level 0 health pool");
        assertEquals(6f, p.getHealth(), "health clamped to the pool");
        assertEquals(Formulas.foodLevelMirror(m.nutrition, 6), food.getFoodLevel());

        ProgressionService.addLevels(p, 5);
        p.tick();
        assertEquals(8f, p.getMaxHealth(), "level 5 health pool");
        assertEquals(8f, p.getHealth(), "climbing the curve heals the difference");

        // outside food is eaten as satiety and nutrition
        m.satiety = 0; m.nutrition = 1;
        food.eat(2, 0.5f);
        p.tick();
        assertEquals(2, m.satiety);
        assertEquals(3, m.nutrition);
        assertEquals(Formulas.foodLevelMirror(3, 8), food.getFoodLevel());

        // a store running dry announces the craving once
        m.protein = 1;
        int seen = p.receivedMessages().size();
        p.tick();
        p.tick();
        assertEquals(1, p.receivedMessages().size() - seen);

        // starving: one point of starve damage every STARVATION_INTERVAL ticks, sluggish at zero energy
        m.satiety = 0; m.nutrition = 0; m.starveTimer = 0;
        float health = p.getHealth();
        for (int i = 0; i < Formulas.STARVATION_INTERVAL; i++) p.tick();
        assertEquals(health - 1f, p.getHealth());
        assertEquals(0, food.getFoodLevel());
        assertTrue(p.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED).hasModifier(MetabolismService.ZERO_ENERGY));

        // regeneration heals mobs, never players
        var cow = area.spawn(EntityTypes.COW, 2, 1, 2);
        cow.setHealth(1f);
        health = p.getHealth();
        MobEffects.REGENERATION.value().applyEffectTick(area.getLevel(), cow, 0);
        MobEffects.REGENERATION.value().applyEffectTick(area.getLevel(), p, 0);
        assertEquals(2f, cow.getHealth());
        assertEquals(health, p.getHealth());
    }

    @Test
    void bowlsAndCravedFood() {
        ServerPlayer p = player();
        Metabolism m = MetabolismService.get(p);

        // full (vanilla refuses) but craving phyto: the apple is eaten anyway
        m.phyto = 0;
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        var use = post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
        assertTrue(use.isCanceled());
        assertEquals(InteractionResult.CONSUME, use.getCancellationResult());
        assertTrue(p.isUsingItem());
        // not craving protein: cooked beef is left to vanilla
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COOKED_BEEF));
        assertFalse(post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled());

        // a bowl on an adult cow gives milk, on a calf nothing
        Cow cow = area.spawn(EntityTypes.COW, 4, 1, 4);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOWL, 2));
        assertTrue(post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, cow)).isCanceled());
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(p.getInventory().contains(new ItemStack(MetabolismContent.MILK_BOWL.get())));
        Cow calf = area.spawn(EntityTypes.COW, 6, 1, 6);
        calf.setBaby(true);
        assertFalse(post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, calf)).isCanceled());

        // a bowl scoops the water source looked at
        area.setBlock(8, 1, 8, Blocks.WATER);
        BlockPos water = area.absolutePos(new BlockPos(8, 1, 8));
        p.snapTo(water.getX() + 0.5, water.getY() + 1, water.getZ() + 0.5, 0f, 90f);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOWL));
        assertTrue(post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled());
        assertTrue(p.getMainHandItem().is(MetabolismContent.WATER_BOWL.get()));
        // looking at dry ground: the bowl stays empty
        area.setBlock(8, 1, 8, Blocks.STONE);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOWL));
        assertFalse(post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled());
    }
}
