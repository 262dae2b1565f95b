/*
 * Covers livestock needs and horse behaviour in a hosted server. Tests spawn animals in a Host
 * area and post NeoForge events straight onto the event bus (entity interaction, drops, mounting),
 * then read the per-entity state held by LivestockService.state and HorseTaming.state. Tests often
 * write those state fields directly, such as food, sickness or the last evaluation or bribe tick,
 * to reach a case without waiting. A @BeforeAll step binds the vanilla and NeoForge tags the rules
 * read wherever the registry lacks them.
 */
package dev.mite.farming.livestock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.mite.Host;
import dev.mite.farming.FarmingContent;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.MetabolismTests;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J18 and J19: livestock needs, hand feeding, refusals, drops, output; horse bribes and thrown riders. */
class LivestockTest {
    /** Vanilla and NeoForge tags the rules read, as their data packs give them. */
    @BeforeAll
    static void vanillaTags() {
        // Binds each tag only when the registry lacks it; the fall tag counts as missing when its
        // set is empty.
        bind(BuiltInRegistries.ITEM, ItemTags.MEAT, Items.BEEF);
        bind(BuiltInRegistries.ITEM, Tags.Items.BUCKETS_EMPTY, Items.BUCKET);
        Registry<DamageType> types = Host.level().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);
        if (types.get(DamageTypeTags.IS_FALL).orElseThrow().size() == 0)
            types.bindTag(DamageTypeTags.IS_FALL, List.of(types.getOrThrow(DamageTypes.FALL)));
    }

    /**
     * Binds the tag to this single item unless a stack of the item already carries the tag, which
     * leaves an existing binding alone.
     */
    static void bind(Registry<Item> r, TagKey<Item> tag, Item item) {
        if (!new ItemStack(item).is(tag)) r.bindTag(tag, List.of(r.wrapAsHolder(item)));
    }

    /**
     * Puts the stack itself in the main hand before posting, so anything the handler consumes
     * shows on the caller's stack; the posted event is returned so its cancellation and result can
     * be read.
     */
    static PlayerInteractEvent.EntityInteract interact(ServerPlayer p, net.minecraft.world.entity.Entity target, ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target));
    }

    @Test
    void livestockGameTests() {
        // Runs the mod's registered in-game livestock tests by name through the host.
        for (String t : List.of("livestock_decay", "livestock_neglect", "livestock_breeding", "livestock_needs_config",
                "livestock_chicken_feathers", "livestock_grazing_eats_grass", "livestock_trampling", "livestock_milk")) {
            Host.gameTest(t);
        }
    }

    static float exhaustion(ServerPlayer p) {
        // Food data exposes exhaustion only through saving, so it is written to a tag output that
        // discards problems and read back, with 0 when the key is absent.
        var out = net.minecraft.world.level.storage.TagValueOutput.createWithoutContext(net.minecraft.util.ProblemReporter.DISCARDING);
        p.getFoodData().addAdditionalSaveData(out);
        return out.buildResult().getFloatOr("foodExhaustionLevel", 0f);
    }

    /** A player landing on farmland from two blocks up tramples it to dirt and pays the trampling hunger; landing on the
     *  dirt costs nothing. */
    @Test
    void landingOnFarmlandTramplesItForHunger() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ServerPlayer p = MetabolismTests.player(h);
        BlockPos pos = h.absolutePos(new BlockPos(2, 1, 2));
        level.setBlockAndUpdate(pos, Blocks.FARMLAND.defaultBlockState());
        float before = exhaustion(p);
        // A fall distance of 2 and onGround true make checkFallDamage act as a landing on the
        // given block.
        p.fallDistance = 2;
        p.checkFallDamage(0, true, level.getBlockState(pos), pos);
        assertTrue(level.getBlockState(pos).is(Blocks.DIRT));
        // The trampling cost is 0.025 exhaustion.
        assertEquals(0.025f, exhaustion(p) - before, 1e-5f);
        // The second landing hits dirt, so the total since before must still be 0.025.
        p.fallDistance = 2;
        p.checkFallDamage(0, true, level.getBlockState(pos), pos);
        assertEquals(0.025f, exhaustion(p) - before, 1e-5f);
    }

    @Test
    void needsDecayAndHandFeedingWateringAndRefusal() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ServerPlayer p = MetabolismTests.player(h);
        // Spawned at y 3, in the air, so it can neither graze nor drink and its needs only decay.
        Cow cow = h.spawn(EntityTypes.COW, 3, 3, 3); // in the air: no grazing, no water
        Livestock s = LivestockService.state(cow);
        Host.tick(20); // its first evaluation, once a second on its tick
        // After 12 000 more ticks, food reads 0.75 and water 0.5.
        Host.tick(12_000);
        assertEquals(0.75f, s.food, 1e-3f);
        assertEquals(0.5f, s.water, 1e-3f);
        assertTrue(level.getGameTime() - s.lastEvalTick < 20, "evaluated once a second");

        // fed while hungry, refused at 0.9 and above
        ItemStack wheat = new ItemStack(Items.WHEAT, 3);
        // One wheat lifts food from 0.75 to 1 and is consumed from the held stack, taking it from
        // 3 to 2.
        var fed = interact(p, cow, wheat);
        assertTrue(fed.isCanceled());
        assertEquals(InteractionResult.SUCCESS, fed.getCancellationResult());
        assertEquals(1f, s.food, 1e-4f);
        assertEquals(2, wheat.getCount());
        // At full food the cow refuses: the event is left uncancelled for vanilla, and no wheat is
        // used.
        assertFalse(interact(p, cow, wheat).isCanceled());
        assertEquals(2, wheat.getCount());

        // watered from a bowl, the bowl comes back; already watered is left to vanilla
        var drink = interact(p, cow, new ItemStack(MetabolismContent.WATER_BOWL.get()));
        assertTrue(drink.isCanceled());
        assertEquals(1f, s.water);
        assertTrue(p.getMainHandItem().is(Items.BOWL));
        assertFalse(interact(p, cow, new ItemStack(MetabolismContent.WATER_BOWL.get())).isCanceled());

        // an unproductive cow refuses the bucket, with the reason
        s.water = 0.1f;
        int seen = p.receivedMessages().size();
        var milk = interact(p, cow, new ItemStack(Items.BUCKET));
        assertTrue(milk.isCanceled());
        assertEquals(InteractionResult.FAIL, milk.getCancellationResult());
        assertEquals(seen + 1, p.receivedMessages().size());
        // With water restored the bucket passes through uncancelled, leaving the milking to
        // vanilla.
        s.water = 1f;
        assertFalse(interact(p, cow, new ItemStack(Items.BUCKET)).isCanceled());
    }

    /** A starving cow that gets to dying 420 ticks before the end of a 4020-tick gap owes those ticks' damage, not
     *  the whole gap's. */
    @Test
    void aGapChargesOnlyTheTicksSpentDying() {
        GameTestHelper h = Host.area();
        Cow cow = h.spawn(EntityTypes.COW, 2, 1, 2);
        Livestock s = LivestockService.state(cow);
        Host.tick(20); // its first evaluation
        s.food = 0;
        // Sickness starts 3 600 ticks short of DYING, with food at 0.
        s.sickness = Livestock.DYING - 3_600;
        // Moving the last evaluation back 4 000 ticks, plus the 20 ticks that follow, makes a 4
        // 020-tick gap; dying begins 3 600 ticks into it, so only the last 420 ticks deal damage,
        // 420 / TICKS_PER_DAMAGE health.
        s.lastEvalTick -= 4_000;
        Host.tick(20);
        assertTrue(cow.isAlive(), "killed by the whole gap");
        assertEquals(cow.getMaxHealth() - 420f / Livestock.TICKS_PER_DAMAGE, cow.getHealth(), 1e-3f);
    }

    @Test
    void noMeatFromFallOrSicknessAndOutputTimers() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        Cow cow = h.spawn(EntityTypes.COW, 2, 1, 2);
        DamageSource fall = level.damageSources().fall(), hit = level.damageSources().generic();
        // A fall death keeps only the leather, while a generic hit keeps both beef and leather.
        assertEquals(List.of(Items.LEATHER), drops(cow, fall));
        assertEquals(List.of(Items.BEEF, Items.LEATHER), drops(cow, hit));
        // A cow whose sickness is SICK also loses its beef.
        LivestockService.state(cow).sickness = Livestock.SICK;
        assertEquals(List.of(Items.LEATHER), drops(cow, hit));

        // a productive cow drops manure about once a day; a whole day's gap makes it certain
        h.setBlock(7, 1, 6, net.minecraft.world.level.block.Blocks.WATER); // drinks: stays productive across the gap
        Cow healthy = h.spawn(EntityTypes.COW, 6, 1, 6);
        Livestock s = LivestockService.state(healthy);
        // Backdating the last evaluation by a full MANURE_INTERVAL lets one direct evaluation
        // cover a whole interval, so exactly one manure item is dropped nearby.
        s.lastEvalTick = level.getGameTime() - LivestockService.MANURE_INTERVAL;
        LivestockService.evaluate(healthy);
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, healthy.getBoundingBox().inflate(2),
                i -> i.getItem().is(FarmingContent.MANURE.get())).size());
        // an unproductive chicken's egg timer is held
        Chicken hen = h.spawn(EntityTypes.CHICKEN, 8, 3, 2);
        LivestockService.state(hen).sickness = Livestock.SICK;
        hen.eggTime = 1;
        LivestockService.evaluate(hen);
        assertEquals(40, hen.eggTime);
    }

    /**
     * Offers one beef and one leather entity to the drops event and returns the item types left in
     * the list, in order, after the handlers have removed any.
     */
    static List<Item> drops(Cow cow, DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>(List.of(
                new ItemEntity(cow.level(), cow.getX(), cow.getY(), cow.getZ(), new ItemStack(Items.BEEF)),
                new ItemEntity(cow.level(), cow.getX(), cow.getY(), cow.getZ(), new ItemStack(Items.LEATHER))));
        // The final true is the recently-hit flag of the drops event.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(cow, source, drops, true));
        return drops.stream().map(i -> i.getItem().getItem()).toList();
    }

    @Test
    void horseBribesThrownRidersAndHarm() {
        // Runs the mod's registered horse game tests before the direct checks below.
        Host.gameTest("livestock_horse_harm");
        Host.gameTest("livestock_horse_shy");
        Host.gameTest("livestock_horse_throw");
        Host.gameTest("livestock_horse_bribe");
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ServerPlayer p = MetabolismTests.player(h);
        AbstractHorse horse = h.spawn(EntityTypes.HORSE, 3, 1, 3);
        HorseTaming.State s = HorseTaming.state(horse);

        // A first bribe passes uncancelled to vanilla and records the current game time as
        // lastBribe.
        assertFalse(interact(p, horse, new ItemStack(Items.APPLE)).isCanceled(), "first bribe");
        assertEquals(level.getGameTime(), s.lastBribe);
        var again = interact(p, horse, new ItemStack(Items.APPLE));
        assertTrue(again.isCanceled(), "second bribe inside the cooldown");
        assertEquals(InteractionResult.FAIL, again.getCancellationResult());
        assertFalse(interact(p, horse, new ItemStack(Items.STICK)).isCanceled(), "not food");
        // Moving lastBribe back by one cooldown puts the next bribe exactly at its end, which is
        // accepted.
        s.lastBribe -= HorseTaming.BRIBE_COOLDOWN;
        assertFalse(interact(p, horse, new ItemStack(Items.APPLE)).isCanceled(), "after the cooldown");

        // the horse mixin's delegate: a thrown rider is refused for REFUSE_TICKS
        HorseTaming.onRiderThrown(horse);
        assertEquals(level.getGameTime() + HorseTaming.REFUSE_TICKS, s.refuseUntil);
        assertTrue(NeoForge.EVENT_BUS.post(new EntityMountEvent(p, horse, level, true)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new EntityMountEvent(p, horse, level, false)).isCanceled(), "dismounting");
        // With refuseUntil equal to the current time the refusal is over, so mounting goes
        // through.
        s.refuseUntil = level.getGameTime();
        assertFalse(NeoForge.EVENT_BUS.post(new EntityMountEvent(p, horse, level, true)).isCanceled());
        // a tame horse keeps no grudge
        horse.setTamed(true);
        // For a tame horse, throwing the rider leaves refuseUntil at the current time, which means
        // no refusal at all.
        HorseTaming.onRiderThrown(horse);
        assertEquals(level.getGameTime(), s.refuseUntil);
    }
}
