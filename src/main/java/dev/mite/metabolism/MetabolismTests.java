/*
 * Game tests that check the mod's metabolism, nutrition, climate and sleep rules against mock
 * survival players and vanilla data. Each test registers through MiteGameTests.add with a 20-tick
 * limit and calls helper.succeed once its assertions pass. Most tests build a player with
 * player(), change fields on the MetabolismService state object directly, and then run the food
 * step with tick() or drive vanilla and NeoForge entry points such as EventHooks. The private
 * helpers read state that the game keeps private: exhaustion by serialising FoodData, and sprint
 * permission by reflection.
 */
package dev.mite.metabolism;

import com.mojang.authlib.GameProfile;

import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.gametest.MiteGameTests;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;

/**
 * Game tests for the metabolism, nutrition and sleep rules.
 */
public final class MetabolismTests {
    /**
     * Holds only static tests and helpers, so it is never instantiated.
     */
    private MetabolismTests() {}

    /** A mock survival player in the given level, with a packet listener on an embedded channel. */
    public static ServerPlayer player(GameTestHelper helper) {
        // Builds a fresh player for each call with a random UUID, so several players in one test
        // never share a profile or metabolism state.
        ServerLevel level = helper.getLevel();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "test-mock-player");
        // The anonymous subclass forces survival mode and removes damage immunity, so starvation,
        // attacks and hunger rules act on a mock that has no real client behind it.
        ServerPlayer p = new ServerPlayer(level.getServer(), level, profile, ClientInformation.createDefault()) {
            @Override
            public GameType gameMode() {
                return GameType.SURVIVAL;
            }

            public boolean isInvulnerableTo(ServerLevel l, DamageSource source) {
                return false;
            }
        };
        // Sets the abilities to match the forced survival mode, because the override alone leaves
        // the abilities object at its defaults.
        GameType.SURVIVAL.updatePlayerAbilities(p.getAbilities());
        // Give the player a listener so packets sent to it have somewhere to go.
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // The embedded channel gives the connection a live pipeline, so packets sent to the player
        // are written to memory instead of a network.
        new EmbeddedChannel(connection);
        new ServerGamePacketListenerImpl(level.getServer(), connection, p, CommonListenerCookie.createInitial(profile, false));
        return p;
    }

    /**
     * Runs only the FoodData tick and not the whole player tick, so each loop step is one
     * metabolism tick and the tests can count exact tick boundaries such as the 500th.
     */
    private static void tick(ServerPlayer p, int ticks) {
        for (int i = 0; i < ticks; i++) {
            p.getFoodData().tick(p);
        }
    }

    /**
     * Registers every test in this class with MiteGameTests; run it before the game-test framework
     * collects its tests.
     */
    public static void register() {
        // The global hunger multiplier scales the action cost that feeds hunger.
        MiteGameTests.add("metabolism_hunger_multiplier_config", 20, helper -> {
            var idle = player(helper);
            var busy = player(helper);
            var metabolism = MetabolismService.get(idle);
            // Both players start from zero hunger, so the comparison below sees only what one tick
            // adds.
            MetabolismService.get(busy).hunger = 0;
            metabolism.hunger = 0;
            // Only the idle player's tick runs with the multiplier at 0.0, and withConfig restores
            // the setting afterwards. The busy player therefore ticks with the configured default.
            MiteGameTests.withConfig(MiteConfig.HUNGER_GLOBAL_MULTIPLIER, 0.0, () -> {
                MetabolismService.tick(idle, idle.getFoodData(), 0.1f, 0);
                return null;
            });
            MetabolismService.tick(busy, busy.getFoodData(), 0.1f, 0);
            float base = MetabolismService.get(idle).hunger;
            float charged = MetabolismService.get(busy).hunger;
            // The base must still be above zero with the multiplier at 0, so the test expects some
            // hunger that the multiplier does not scale. The busy player must gain more than that.
            helper.assertTrue(base > 0 && charged > base,
                    "action hunger: " + charged + " with the default multiplier, " + base + " with 0");
            helper.succeed();
        });

        // Resting drain: satiety drops from 6 to 5 between tick 1980 and tick 2020.
        MiteGameTests.add("metabolism_resting_rate", 20, helper -> {
            var p = player(helper);
            // The test expects zero humidity at this spot, so the drain measured here is the plain
            // resting rate without any climate factor.
            p.setPos(helper.absoluteVec(new Vec3(3.5, 1, 3.5)));
            helper.assertValueEqual(MetabolismService.humidity(p), 0f, "humidity under the roof");
            var m = MetabolismService.get(p);
            // Starting from the default satiety, the value must still be 6 after 1980 ticks and
            // must read 5 after 40 more (2020). The step therefore falls inside that window.
            tick(p, 1980);
            helper.assertValueEqual(m.satiety, 6, "satiety at 1980");
            tick(p, 40);
            helper.assertValueEqual(m.satiety, 5, "satiety at 2020");
            // The vanilla foodLevel is mirrored from the metabolism.
            helper.assertValueEqual(p.getFoodData().getFoodLevel(), 20, "mirrored foodLevel");
            helper.succeed();
        });

        // Eating cooked beef raises protein and satiety.
        MiteGameTests.add("metabolism_eat_cooked_beef", 20, helper -> {
            var p = player(helper);
            var m = MetabolismService.get(p);
            // Fixed starting values let the assertions check exact results: protein must go from
            // 10000 to 90000, a rise of 80000 from one cooked beef.
            m.protein = 10000;
            m.satiety = 0;
            var beef = new ItemStack(Items.COOKED_BEEF);
            // finishUsingItem plus the finish-use event.
            EventHooks.onItemUseFinish(p, beef.copy(), 0, beef.finishUsingItem(helper.getLevel(), p));
            helper.assertValueEqual(m.protein, 90000, "protein");
            helper.assertValueEqual(m.satiety, 6, "satiety");
            helper.succeed();
        });

        // Starvation: with satiety and nutrition at zero, damage lands on the 500th tick and walking slows.
        MiteGameTests.add("metabolism_starvation", 20, helper -> {
            var p = player(helper);
            var m = MetabolismService.get(p);
            m.satiety = 0;
            m.nutrition = 0;
            // The first tick is taken out of the measurement; the reference health is read after
            // it, so the count below starts from a settled state.
            tick(p, 1);
            float health = p.getHealth();
            // 1 + 498 = 499 ticks with no damage; the single tick after that is the 500th and must
            // take exactly 1 health.
            tick(p, 498);
            helper.assertValueEqual(p.getHealth(), health, "health at 499");
            tick(p, 1);
            helper.assertValueEqual(p.getHealth(), health - 1f, "health at 500");
            // Compares the effective speed to the base value as a ratio with a tolerance, so the
            // 0.75 slow is checked without exact float equality.
            helper.assertTrue(Math.abs(p.getAttributeValue(Attributes.MOVEMENT_SPEED)
                    / p.getAttributeBaseValue(Attributes.MOVEMENT_SPEED) - 0.75) < 1e-6, "walk speed x0.75");
            helper.assertTrue(!MetabolismService.hasEnergy(p), "no energy");
            helper.succeed();
        });

        // Max health grows with the experience level: 6 at level 0, 8 at level 5.
        MiteGameTests.add("metabolism_max_health", 20, helper -> {
            var p = player(helper);
            // One tick applies the level-based max health cap, which also brings current health
            // down to 6 at level 0.
            tick(p, 1);
            helper.assertValueEqual(p.getMaxHealth(), 6f, "max health at level 0");
            helper.assertValueEqual(p.getHealth(), 6f, "health capped at level 0");
            // Five levels raise the cap from 6 to 8, and current health is expected to rise by the
            // same 2 points on the next tick.
            p.giveExperienceLevels(5);
            tick(p, 1);
            helper.assertValueEqual(p.getMaxHealth(), 8f, "max health at level 5");
            helper.assertValueEqual(p.getHealth(), 8f, "health +2 at level 5");
            helper.succeed();
        });

        // Every food item has a nutrition entry, and raw chicken carries its poison chance.
        MiteGameTests.add("metabolism_nutrition_table", 20, helper -> {
            // Scans every registered item that has a FOOD component and fails on the first one
            // without nutrition data.
            BuiltInRegistries.ITEM.listElements()
                    .filter(h -> h.value().components().has(DataComponents.FOOD))
                    .forEach(h -> helper.assertTrue(h.getData(MetabolismContent.NUTRITION) != null,
                            "no hardscrabble:nutrition for " + h.getRegisteredName()));
            // Only the first consume effect is cast and read, so raw chicken must list its poison
            // chance first.
            var effect = (ApplyStatusEffectsConsumeEffect) Items.CHICKEN.components()
                    .get(DataComponents.CONSUMABLE).onConsumeEffects().getFirst();
            helper.assertValueEqual(effect.probability(), 0.3f, "raw chicken poison chance");
            helper.assertTrue(effect.effects().getFirst().is(MobEffects.POISON), "raw chicken poison effect");
            helper.succeed();
        });

        // Humidity from rain, water at the feet and the biome's climate feeds the hunger multiplier.
        MiteGameTests.add("metabolism_humidity", 20, helper -> {
            var p = player(helper);
            // Water is placed in the player's block so that "feet in water" holds in the first two
            // checks.
            helper.setBlock(3, 1, 3, Blocks.WATER);
            p.setPos(helper.absoluteVec(new Vec3(3.5, 1, 3.5)));
            var biomes = helper.getLevel().registryAccess().lookupOrThrow(Registries.BIOME);
            // Weather and biome are passed in directly, so the checks do not depend on the test
            // world's real weather or biome.
            helper.assertValueEqual(Formulas.hungerMultiplier(
                    MetabolismService.humidity(p, biomes.getOrThrow(Biomes.PLAINS), Biome.Precipitation.RAIN, false),
                    false), 1.375f, "rain + feet in water");
            helper.assertValueEqual(Formulas.hungerMultiplier(
                    MetabolismService.humidity(p, biomes.getOrThrow(Biomes.SNOWY_PLAINS), Biome.Precipitation.NONE, false),
                    false), 1.5f, "frozen, feet in water");
            // Even with rain and feet in water, a hot biome is expected to give zero humidity.
            helper.assertValueEqual(MetabolismService.humidity(
                    p, biomes.getOrThrow(Biomes.DESERT), Biome.Precipitation.RAIN, true), 0f, "hot biome");
            // Out of the water in a frozen biome: snow adds nothing, rain does.
            p.setPos(helper.absoluteVec(new Vec3(1.5, 1, 1.5)));
            helper.assertValueEqual(MetabolismService.humidity(
                    p, biomes.getOrThrow(Biomes.SNOWY_PLAINS), Biome.Precipitation.SNOW, true), 0f, "snow");
            helper.assertValueEqual(MetabolismService.humidity(
                    p, biomes.getOrThrow(Biomes.SNOWY_PLAINS), Biome.Precipitation.RAIN, false), 0.25f,
                    "rain in a frozen biome");
            helper.succeed();
        });

        // Every vanilla biome is in exactly one climate set, and BiomeClimate.of agrees with it.
        MiteGameTests.add("metabolism_biomes_classified", 20, helper -> {
            // Only biomes in the minecraft namespace are checked, so biomes added by other mods
            // need no classification.
            helper.getLevel().registryAccess().lookupOrThrow(Registries.BIOME).listElements()
                    .filter(h -> h.key().identifier().getNamespace().equals("minecraft"))
                    .forEach(h -> {
                        var key = h.key();
                        // Counts how many of the three climate sets contain the biome; 0 means
                        // unclassified, 2 or 3 means overlap, and only 1 passes.
                        int n = (BiomeClimate.FROZEN_BIOMES.contains(key) ? 1 : 0)
                                + (BiomeClimate.HOT_BIOMES.contains(key) ? 1 : 0)
                                + (BiomeClimate.TEMPERATE_BIOMES.contains(key) ? 1 : 0);
                        helper.assertValueEqual(n, 1, key.identifier() + " classifications");
                        // The expected climate comes from the sets, with TEMPERATE as the
                        // fallback, and must match what BiomeClimate.of returns for the same
                        // holder.
                        Formulas.Climate expected = BiomeClimate.FROZEN_BIOMES.contains(key) ? Formulas.Climate.FROZEN
                                : BiomeClimate.HOT_BIOMES.contains(key) ? Formulas.Climate.HOT
                                : Formulas.Climate.TEMPERATE;
                        helper.assertTrue(BiomeClimate.of(h) == expected, key.identifier() + " tag");
                    });
            helper.succeed();
        });

        // Ten apples raise insulin to the light level, without nausea yet.
        MiteGameTests.add("metabolism_insulin_apples", 20, helper -> {
            var p = player(helper);
            for (int i = 0; i < 10; i++) {
                // Ten apples eaten in a row with no ticks in between must add up to 48000 insulin
                // and reach insulin level 1.
                eat(helper, p, Items.APPLE);
            }
            var m = MetabolismService.get(p);
            helper.assertValueEqual(m.insulin, 48000, "insulin");
            helper.assertValueEqual(m.insulinLevel, 1, "level light");
            helper.assertTrue(!p.hasEffect(MobEffects.NAUSEA), "no nausea before the resistant state");
            helper.succeed();
        });

        // At the severe insulin level a meal brings poison and nausea and feeds less.
        MiteGameTests.add("metabolism_insulin_severe", 20, helper -> {
            var p = player(helper);
            var m = MetabolismService.get(p);
            // Puts the player straight into the severe state and empties satiety, so one meal
            // shows the penalties and the reduced feeding.
            m.insulin = 150000;
            m.insulinLevel = 3;
            m.satiety = 0;
            eat(helper, p, Items.PUMPKIN_PIE);
            // getEffect returns null if the effect is missing, so a meal that brings no poison
            // fails here with an exception.
            helper.assertValueEqual(p.getEffect(MobEffects.POISON).getDuration(), 100, "poison ticks");
            helper.assertValueEqual(p.getEffect(MobEffects.NAUSEA).getAmplifier(), 2, "nausea amplifier");
            helper.assertValueEqual(m.satiety, 6, "satiety 10 - 1, capped at 6");
            helper.succeed();
        });

        // A full player refuses bread but still eats an apple while craving phyto.
        MiteGameTests.add("metabolism_craving", 20, helper -> {
            var p = player(helper);
            // The new player is full; only phyto is cleared, so the craving alone must decide
            // whether food is accepted.
            MetabolismService.get(p).phyto = 0;
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
            // Goes through the server game-mode use path, so the refusal must happen when use
            // starts; isUsingItem shows whether eating began.
            p.gameMode.useItem(p, helper.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
            helper.assertTrue(!p.isUsingItem(), "full: bread refused");
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
            p.gameMode.useItem(p, helper.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
            helper.assertTrue(p.isUsingItem(), "full but craving phyto: apple eaten");
            helper.succeed();
        });

        // A water bucket and four bowls craft four water bowls and give the bucket back; milking a cow
        // fills a bowl.
        MiteGameTests.add("metabolism_bowls", 20, helper -> {
            var bowl = new ItemStack(Items.BOWL);
            // A 3x2 grid with the water bucket first, four bowls, and one empty slot; the recipe
            // lookup must match this layout.
            var input = CraftingInput.of(3, 2, List.of(new ItemStack(Items.WATER_BUCKET),
                    bowl.copy(), bowl.copy(), bowl.copy(), bowl.copy(), ItemStack.EMPTY));
            var id = helper.getLevel().recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel()).orElseThrow().value();
            var out = id.assemble(input);
            helper.assertTrue(out.is(MetabolismContent.WATER_BOWL.get()) && out.getCount() == 4,
                    "4 water bowls, got " + out);
            // The bucket is not part of the output; it must come back through the recipe's
            // remaining items.
            helper.assertTrue(id.getRemainingItems(input).stream().anyMatch(s -> s.is(Items.BUCKET)),
                    "empty bucket back");
            var p = player(helper);
            // The cow spawns next to the player, and interactOn uses the bowl in the main hand on
            // it.
            var cow = helper.spawn(EntityTypes.COW, 3, 1, 3);
            p.setItemInHand(InteractionHand.MAIN_HAND, bowl.copy());
            p.interactOn(cow, InteractionHand.MAIN_HAND, cow.position());
            helper.assertTrue(p.getMainHandItem().is(MetabolismContent.MILK_BOWL.get()),
                    "milk bowl, got " + p.getMainHandItem());
            helper.succeed();
        });

        // Sleep drains satiety and nutrition, grants Well Rested, and hunger wakes the sleeper.
        MiteGameTests.add("metabolism_sleep", 20, helper -> {
            var p = player(helper);
            p.setPos(helper.absoluteVec(new Vec3(3.5, 1, 3.5)));
            p.setSleepingPos(helper.absolutePos(new BlockPos(3, 1, 3)));
            var m = MetabolismService.get(p);
            // One food tick first, then 6019 sleep ticks, for a total of 6020 ticks behind the
            // satiety 3 and nutrition 6 checks.
            tick(p, 1);
            MiteSleep.sleep(p, 6019, 0f);
            helper.assertTrue(p.isSleeping(), "still asleep");
            helper.assertValueEqual(m.satiety, 3, "satiety after 6020 ticks");
            helper.assertValueEqual(m.nutrition, 6, "nutrition after 6020 ticks");
            // The get call returns null if the advancement is missing, and the test treats that
            // case as a failure.
            AdvancementHolder adv = helper.getLevel().getServer().getAdvancements().get(MiteSleep.WELL_RESTED);
            helper.assertTrue(adv != null && p.getAdvancements().getOrStartProgress(adv).isDone(), "Well Rested");
            // Clearing both stores leaves the player with no energy, so two more sleep ticks must
            // be enough for hunger to wake them.
            m.satiety = 0;
            m.nutrition = 0;
            MiteSleep.sleep(p, 2, 0f);
            helper.assertTrue(!p.isSleeping(), "woken by hunger");
            helper.succeed();
        });

        // The Saturation effect feeds nothing, while a real eat does.
        MiteGameTests.add("metabolism_saturation_feeds_nothing", 20, helper -> {
            var p = player(helper);
            var m = MetabolismService.get(p);
            m.satiety = 0;
            m.nutrition = 0;
            // Seven Saturation effect ticks with both stores at zero must leave satiety and
            // nutrition unchanged after the next metabolism tick.
            for (int i = 0; i < 7; i++) {
                MobEffects.SATURATION.value().applyEffectTick(helper.getLevel(), p, 0);
            }
            tick(p, 1);
            helper.assertValueEqual(m.satiety, 0, "satiety from Saturation");
            helper.assertValueEqual(m.nutrition, 0, "nutrition from Saturation");
            // Contrast: a real eat moves satiety on the next tick.
            p.getFoodData().eat(2, 0.1f);
            tick(p, 1);
            helper.assertValueEqual(m.satiety, 2, "cake slice satiety");
            helper.succeed();
        });

        // Sugar is edible, and every item with a nutrition entry has a food component.
        MiteGameTests.add("metabolism_junk_food_edible", 20, helper -> {
            var p = player(helper);
            var m = MetabolismService.get(p);
            m.satiety = 0;
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SUGAR));
            // The server use path must start eating sugar, which shows sugar is treated as edible.
            p.gameMode.useItem(p, helper.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
            helper.assertTrue(p.isUsingItem(), "sugar is eaten");
            // eat() then completes the meal; the single use above did not finish, so satiety goes
            // from 0 to 1 only here.
            eat(helper, p, Items.SUGAR);
            helper.assertValueEqual(m.satiety, 1, "sugar satiety");
            // The reverse of the nutrition-table test: any item with nutrition data but no FOOD
            // component fails.
            BuiltInRegistries.ITEM.listElements()
                    .filter(h -> h.getData(MetabolismContent.NUTRITION) != null)
                    .forEach(h -> helper.assertTrue(h.value().components().has(DataComponents.FOOD),
                            h.getRegisteredName() + " has hardscrabble:nutrition but no food component"));
            helper.succeed();
        });

        // The golden apple gives only Regeneration I for 60 ticks; neither apple gives Absorption.
        MiteGameTests.add("metabolism_golden_apples", 20, helper -> {
            // Every consume effect is cast to ApplyStatusEffectsConsumeEffect; an effect of any
            // other type fails the cast and the test.
            var effects = Items.GOLDEN_APPLE.components().get(DataComponents.CONSUMABLE)
                    .onConsumeEffects().stream()
                    .flatMap(e -> ((ApplyStatusEffectsConsumeEffect) e).effects().stream())
                    .toList();
            helper.assertValueEqual(effects.size(), 1, "golden apple effects");
            helper.assertTrue(effects.getFirst().is(MobEffects.REGENERATION)
                    && effects.getFirst().getDuration() == 60, "Regeneration 60 ticks");
            helper.assertValueEqual(effects.getFirst().getAmplifier(), 0, "Regeneration I");
            var enchanted = Items.ENCHANTED_GOLDEN_APPLE.components().get(DataComponents.CONSUMABLE)
                    .onConsumeEffects().stream()
                    .flatMap(e -> ((ApplyStatusEffectsConsumeEffect) e).effects().stream())
                    .toList();
            // The enchanted apple may list other effects; only Absorption is ruled out.
            helper.assertTrue(enchanted.stream().noneMatch(e -> e.is(MobEffects.ABSORPTION)),
                    "no Absorption");
            helper.succeed();
        });

        // Regeneration heals at a hunger cost; the vanilla effect tick heals nothing.
        MiteGameTests.add("metabolism_regeneration_effect", 20, helper -> {
            var p = player(helper);
            // Must run before setHealth, or the first metabolism tick could change health through
            // the max-health cap and skew the 2 to 4 check.
            tick(p, 1); // settle the metabolic max-health cap
            p.setHealth(2f);
            p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 0));
            // Calls the vanilla effect tick directly; health must stay at 2, so no healing comes
            // from this path.
            MobEffects.REGENERATION.value().applyEffectTick(helper.getLevel(), p, 0);
            helper.assertValueEqual(p.getHealth(), 2f, "no free vanilla heal");
            var m = MetabolismService.get(p);
            // Hunger is cleared after the effect call, so the hunger measured below comes only
            // from the 100 ticks that heal 2 HP.
            m.hunger = 0;
            tick(p, 100);
            helper.assertValueEqual(p.getHealth(), 4f, "2 HP in 100 ticks with Regeneration I");
            // Two healed points must cost more than 2 hunger, so each point costs a bit more than
            // 1 hunger once the resting cost is added.
            helper.assertTrue(m.hunger > 2f, "each HP costs a hunger point, hunger " + m.hunger);
            helper.succeed();
        });

        // Low nutrition alone still allows sprinting; at zero energy sprinting and mining are denied.
        MiteGameTests.add("metabolism_sprint_and_mining", 20, helper -> {
            var p = player(helper);
            var m = MetabolismService.get(p);
            // Nutrition 1 with default satiety must drop the mirrored foodLevel to 6 or below and
            // still allow sprinting.
            m.nutrition = 1;
            tick(p, 1);
            helper.assertTrue(p.getFoodData().getFoodLevel() <= 6, "mirrored foodLevel low");
            helper.assertTrue(sprintAllowed(p), "sprint with full satiety and low nutrition");
            // No tick runs after this change, so sprintAllowed and the break speed must read the
            // metabolism state directly.
            m.satiety = 0;
            m.nutrition = 0;
            helper.assertTrue(!sprintAllowed(p), "no sprint at zero energy");
            // A negative break speed denies mining; a speed of 0 would not count as denied here.
            helper.assertTrue(EventHooks.getBreakSpeed(p, Blocks.DIRT.defaultBlockState(), 1f, BlockPos.ZERO) < 0f,
                    "no mining at zero energy");
            helper.succeed();
        });

        // Drawing a bow costs hunger.
        MiteGameTests.add("metabolism_bow_hunger", 20, helper -> {
            var p = player(helper);
            var m = MetabolismService.get(p);
            var bow = new ItemStack(Items.BOW);
            // Reports 20 draw ticks, with the remaining use time counting down from 72000.
            for (int i = 0; i < 20; i++) {
                EventHooks.onItemUseTick(p, bow, 72000 - i);
            }
            // Hunger is cleared after the draw ticks, so the test expects their cost to be charged
            // on the following metabolism tick and not when each draw tick is reported.
            m.hunger = 0;
            tick(p, 1);
            helper.assertTrue(m.hunger > 0.05f, "20 drawn ticks cost hunger, hunger " + m.hunger);
            helper.succeed();
        });

        // A hostile wakes the sleeper when it is within 8 blocks or has a path to the bed.
        MiteGameTests.add("metabolism_sleep_intruders", 20, helper -> {
            var p = player(helper);
            p.setPos(helper.absoluteVec(new Vec3(6.5, 1, 6.5)));
            var bed = helper.absolutePos(new BlockPos(6, 1, 6));
            // Wall the bed in on all four sides.
            for (int y = 1; y <= 2; y++) {
                // Stone goes on the four sides of the bed block at heights 1 and 2, so walking
                // mobs have no way in.
                for (int[] d : new int[][] {{5, 6}, {7, 6}, {6, 5}, {6, 7}}) {
                    helper.setBlock(d[0], y, d[1], Blocks.STONE);
                }
            }
            helper.setBlock(6, 3, 6, Blocks.STONE); // and roof it
            var far = helper.spawn(EntityTypes.ZOMBIE, 0, 1, 0);
            var near = helper.spawn(EntityTypes.ZOMBIE, 3, 1, 3);
            for (var z : List.of(far, near)) {
                // No AI and on the ground keeps both zombies where they spawned, so distance and
                // pathing stay fixed during the checks.
                z.setNoAi(true);
                z.setOnGround(true);
            }
            // 64 is 8 squared; the far zombie at the corner is expected to be about 8.5 blocks
            // away.
            helper.assertTrue(far.distanceToSqr(p) > 64, "far zombie beyond 8 blocks");
            helper.assertTrue(!MiteSleep.comesFor(far, p, bed), "no path: the far zombie does not wake");
            helper.assertTrue(MiteSleep.comesFor(near, p, bed), "within 8 blocks: wakes");
            // Open a path to the bed: now the far hostile is a problem as well.
            helper.setBlock(5, 1, 6, Blocks.AIR);
            helper.setBlock(5, 2, 6, Blocks.AIR);
            helper.assertTrue(MiteSleep.comesFor(far, p, bed), "path to the bed: wakes");
            helper.succeed();
        });

        // An awake player blocks the sleep quorum; a dead one does not.
        MiteGameTests.add("metabolism_sleep_dead_player", 20, helper -> {
            var level = helper.getLevel();
            // The sleeper only overrides isSleepingLongEnough, so it counts as a sleeper without
            // going through bed entry.
            var sleeper = new ServerPlayer(level.getServer(), level,
                    new GameProfile(UUID.randomUUID(), "sleeper"), ClientInformation.createDefault()) {
                @Override
                public boolean isSleepingLongEnough() {
                    return true;
                }
            };
            var other = new ServerPlayer(level.getServer(), level,
                    new GameProfile(UUID.randomUUID(), "other"), ClientInformation.createDefault());
            helper.assertTrue(!MiteSleep.enoughSleeping(List.of(sleeper, other), 100),
                    "an awake player blocks");
            // Health 0 counts as dead, and the same list must now pass the check.
            other.setHealth(0f);
            helper.assertTrue(MiteSleep.enoughSleeping(List.of(sleeper, other), 100),
                    "a dead player does not block");
            helper.succeed();
        });

        // Forwarded sleep time moves the weather timers along, on synthetic weather data.
        MiteGameTests.add("metabolism_sleep_forwards_weather", 20, helper -> {
            var w = new WeatherData(0, 20000, 30000, false, false);
            int slept = 0;
            // Each loop step forwards 39 ticks and then counts down 1 by hand, so 300 steps take
            // 300 × 40 = 12000 ticks off both timers.
            for (; slept < 300; slept++) {
                MiteSleep.forwardWeather(w, 39);
                w.setRainTime(w.getRainTime() - 1);
                w.setThunderTime(w.getThunderTime() - 1);
            }
            helper.assertTrue(w.getRainTime() == 20000 - 12000 && w.getThunderTime() == 30000 - 12000,
                    "timers after a night: " + w.getRainTime() + ", " + w.getThunderTime());
            // Rain time 20 and thunder time 30 are both shorter than the 39 forwarded ticks; both
            // must stop at 1 with rain still on, so the change comes on the next real tick.
            w = new WeatherData(0, 20, 30, true, false);
            MiteSleep.forwardWeather(w, 39);
            helper.assertTrue(w.getRainTime() == 1 && w.getThunderTime() == 1 && w.isRaining(),
                    "timer overshoot");
            // With clear weather time 500, only that timer drops, to 461, and the rain timer stays
            // at 7.
            w = new WeatherData(500, 7, 9, false, false);
            MiteSleep.forwardWeather(w, 39);
            helper.assertTrue(w.getClearWeatherTime() == 500 - 39 && w.getRainTime() == 7, "clear weather time");
            // The test expects forwardsTime to return true on the game-test server, even though
            // the message speaks of dedicated servers.
            helper.assertTrue(MiteSleep.forwardsTime(helper.getLevel().getServer()),
                    "no time forwarding off a dedicated server");
            helper.succeed();
        });

        // Sleeping before 21:00 is too early, and sleep_min_hour switches that problem on and off.
        MiteGameTests.add("metabolism_sleep_min_hour_config", 20, helper -> {
            // A day is 24000 ticks and 15000 is 21:00, so 30000 and 42000 land at 6000 and 18000
            // of the next day if the time wraps by day.
            helper.assertTrue(MiteSleep.tooEarly(14999L) && MiteSleep.tooEarly(30000L), "before 21:00");
            helper.assertTrue(!MiteSleep.tooEarly(15000L) && !MiteSleep.tooEarly(23999L)
                    && !MiteSleep.tooEarly(42000L), "from 21:00");
            var p = player(helper);
            var bed = helper.absolutePos(new BlockPos(3, 1, 3));
            // Reads whether the test world's current clock time is early, so the strict check
            // below holds at any time of day.
            boolean early = MiteSleep.tooEarly(helper.getLevel().getDefaultClockTime());
            var strict = MiteGameTests.withConfig(MiteConfig.SLEEP_MIN_HOUR, true,
                    () -> NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(p, bed, null)).getProblem());
            var lax = MiteGameTests.withConfig(MiteConfig.SLEEP_MIN_HOUR, false,
                    () -> NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(p, bed, null)).getProblem());
            // Parsed as (strict == TOO_EARLY) == early: with the rule on, the problem must be
            // TOO_EARLY exactly when the clock is early.
            helper.assertTrue(strict == MiteSleep.TOO_EARLY == early,
                    "too early with sleep_min_hour=true: " + strict + ", early " + early);
            helper.assertTrue(lax != MiteSleep.TOO_EARLY, "too early with sleep_min_hour=false");
            helper.succeed();
        });

        // A broken bed wakes the sleeper through the continue-sleeping check.
        MiteGameTests.add("metabolism_sleep_bed_broken", 20, helper -> {
            var p = player(helper);
            helper.setBlock(3, 1, 3, Blocks.STRAW_BED);
            p.setSleepingPos(helper.absolutePos(new BlockPos(3, 1, 3)));
            // With the bed in place, continue-sleeping is expected to be true only when
            // sleep_min_hour is off, so the expected value follows the current setting.
            boolean nap = !MiteConfig.SLEEP_MIN_HOUR.get();
            helper.assertValueEqual(EventHooks.canEntityContinueSleeping(p, Player.BedSleepingProblem.OTHER_PROBLEM),
                    nap, "bed still there");
            helper.setBlock(3, 1, 3, Blocks.AIR);
            helper.assertTrue(!EventHooks.canEntityContinueSleeping(p, Player.BedSleepingProblem.OTHER_PROBLEM),
                    "bed gone: wakes");
            // Clears the sleeping position so the player stops referring to a bed that is no
            // longer there.
            p.clearSleepingPos();
            helper.succeed();
        });

        // Starvation damage during sleep wakes the sleeper.
        MiteGameTests.add("metabolism_sleep_starve_wakes", 20, helper -> {
            var p = player(helper);
            p.setPos(helper.absoluteVec(new Vec3(3.5, 1, 3.5)));
            p.setSleepingPos(helper.absolutePos(new BlockPos(3, 1, 3)));
            var m = MetabolismService.get(p);
            m.satiety = 3;
            m.nutrition = 0;
            // The timer starts at 498, so two more metabolism ticks reach 500, which deals the
            // starvation damage.
            m.starveTimer = 498;
            int protein = m.protein;
            MiteSleep.sleep(p, 40, 0f);
            helper.assertTrue(!p.isSleeping(), "woken by the starvation damage");
            // Sleep asks for 40 ticks, but protein must drop by exactly 2, so only two metabolism
            // ticks run before the damage wakes the sleeper and ends the loop.
            helper.assertValueEqual(protein - m.protein, 2, "metabolism ticks run (the second one hurts)");
            helper.succeed();
        });

        // A hit that deals damage costs 0.3 exhaustion; one that deals none costs nothing.
        MiteGameTests.add("metabolism_attack_cost", 20, helper -> {
            var p = player(helper);
            p.setPos(helper.absoluteVec(new Vec3(1.5, 1, 1.5)));
            // The cow stands in the next block so the attack can reach it.
            var cow = helper.spawn(EntityTypes.COW, 2, 1, 1);
            float before = exhaustion(p);
            p.attack(cow);
            helper.assertTrue(Math.abs(exhaustion(p) - before - 0.3f) < 1e-5,
                    "hit cost " + (exhaustion(p) - before));
            before = exhaustion(p);
            // The second attack comes at once, and the test expects it to deal no damage; its
            // exhaustion change must be 0.
            p.attack(cow);
            helper.assertTrue(Math.abs(exhaustion(p) - before) < 1e-6,
                    "no-damage hit cost " + (exhaustion(p) - before));
            helper.succeed();
        });

        // A throw is charged once: the charged flag survives copies and stops a second charge.
        MiteGameTests.add("metabolism_throw_charged_once", 20, helper -> {
            var p = player(helper);
            p.setPos(helper.absoluteVec(new Vec3(3.5, 1, 3.5)));
            var level = helper.getLevel();
            var ball = new Snowball(level, p, new ItemStack(Items.SNOWBALL));
            float before = exhaustion(p);
            // The throw is charged when the snowball joins the level, not when it is built, and
            // the cost must be 0.1 exhaustion.
            level.addFreshEntity(ball);
            helper.assertTrue(Math.abs(exhaustion(p) - before - 0.1f) < 1e-5,
                    "throw cost " + (exhaustion(p) - before));
            var copy = new Snowball(level, p, new ItemStack(Items.SNOWBALL));
            // restoreFrom must carry the persistent data over, so the charged flag stays set on
            // the copy.
            copy.restoreFrom(ball);
            helper.assertTrue(copy.getPersistentData().getBooleanOr("hardscrabble:throw_charged", false),
                    "the copy keeps the flag");
            var again = new Snowball(level, p, new ItemStack(Items.SNOWBALL));
            // Sets the flag by hand before the entity joins, as a projectile that already paid for
            // its throw would have it; joining must then cost nothing.
            again.getPersistentData().putBoolean("hardscrabble:throw_charged", true); // re-joined flight
            before = exhaustion(p);
            level.addFreshEntity(again);
            helper.assertTrue(Math.abs(exhaustion(p) - before) < 1e-6,
                    "re-joining throw cost " + (exhaustion(p) - before));
            // Removes both snowballs from the level so they do not keep flying after the test.
            ball.discard();
            again.discard();
            helper.succeed();
        });
    }

    private static boolean sprintAllowed(Player p) {
        try {
            // The method is private on Player, so reflection turns off access checks to call it on
            // the given player.
            var method = Player.class.getDeclaredMethod("hasEnoughFoodToDoExhaustiveManoeuvres");
            method.setAccessible(true);
            return (boolean) method.invoke(p);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an unchecked exception, so the test errors instead of
            // reading a false result.
            throw new IllegalStateException(e);
        }
    }

    private static float exhaustion(ServerPlayer p) {
        // FoodData keeps exhaustion private, so it is read by writing FoodData's save data into a
        // tag with problems discarded.
        var out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        p.getFoodData().addAdditionalSaveData(out);
        // Returns 0 if the key is missing, so a rename of that save field would turn the
        // exhaustion checks into comparisons of zeros.
        return out.buildResult().getFloatOr("foodExhaustionLevel", 0f);
    }

    /** Eats the item: finishUsingItem plus the finish-use event. */
    private static void eat(GameTestHelper helper, ServerPlayer p, Item item) {
        // Builds a fresh one-item stack each call, so repeated eats never run out of the item.
        var stack = new ItemStack(item);
        EventHooks.onItemUseFinish(p, stack.copy(), 0, stack.finishUsingItem(helper.getLevel(), p));
    }
}
