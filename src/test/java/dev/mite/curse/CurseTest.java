/*
 * Drives the curse rules on a running test server, either by posting NeoForge events (a witch
 * changing target, right clicks) or by calling the Curses API, and then checks the player's curse
 * record, messages, item counts, armour wear and air supply. All tests share the overworld in
 * LEVEL and the per-server curse data, so each one lays the curse it needs through the curse
 * helper. That helper backdates the laid time by Curses.DELAY so the curse is active at once.
 * Shared state that a test changes (nutrition entries, the player's curse, an added entity) is put
 * back in finally blocks.
 */
package dev.mite.curse;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.harvest.Pack;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.metabolism.Nutrition;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** J28: a witch lays a curse, the choice, activation, reveal, lifting and a few curse effects. */
class CurseTest {
    /**
     * Shared overworld; its game time dates laid curses and it supplies the damage source for the
     * armour hit.
     */
    private static final ServerLevel LEVEL = Host.level();

    @Test
    void ownGameTests() {
        // Each named scenario runs through Host.gameTest in the listed order.
        for (String t : List.of("curse_witch_draw_one_in_four", "curse_selection_deterministic",
                "curse_cursed_and_lifted_messages", "curse_disenchanting_bottle_lifts", "curse_survives_death",
                "curse_effect_cant_run", "curse_effect_cant_open_chests", "curse_state_command",
                "curse_witch_death_lifts", "curse_witch_discard_lifts", "curse_effect_cant_drink", "curse_hud_icons",
                "curse_effect_entanglement"))
            Host.gameTest(t);
    }

    /** A hit that lands wears the held sword by its weapon's wear per attack; under the decay curse blocks and hits wear
     *  twice as much (the game test, with vanilla's pickaxe tag bound so that stone drops). */
    @Test
    void hitsWearTheWeaponAndDecayDoublesIt() {
        // Binds stone to the pickaxe tag and reloads the pack before the decay game test at the
        // end, so that stone drops there.
        Pack.tag(BlockTags.MINEABLE_WITH_PICKAXE, Blocks.STONE);
        Pack.load();
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        p.attack(h.spawn(EntityTypes.ZOMBIE, 1, 1, 1));
        // Asserting a positive wear first keeps the equality below from passing as 0 == 0 on a
        // weapon that never wears.
        int perAttack = p.getMainHandItem().get(DataComponents.WEAPON).itemDamagePerAttack();
        assertTrue(perAttack > 0);
        // A fresh sword starts at damage 0, so one landed hit should leave exactly one attack's
        // wear on it.
        assertEquals(perAttack, p.getMainHandItem().getDamageValue());
        Host.gameTest("curse_effect_equipment_decay");
    }

    /**
     * Posting the target event is how a witch gets its chance to lay a curse. The result reports
     * any curse the player holds, including one from an earlier call, which is why the loop below
     * clears the record after each draw.
     */
    private static boolean target(Witch witch, ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(witch, p));
        return Curses.cursed(p) != null;
    }

    @Test
    void witchLaysActivatesRevealsAndLifts() {
        GameTestHelper h = Host.area();
        Witch witch = h.spawn(EntityTypes.WITCH, 1, 1, 1);
        ServerPlayer p = MetabolismTests.player(h);
        p.snapTo(h.absoluteVec(new Vec3(5.5, 1, 5.5))); // in the witch's sight
        int cursed = 0;
        // The player's record is cleared after every draw so each of the 800 tries starts
        // uncursed.
        for (int i = 0; i < 800; i++) {
            if (target(witch, p)) cursed++;
            Curses.data(Host.server()).put(p.getUUID(), null);
        }
        // One in four of 800 gives about 200, with a standard deviation of √(800·0.25·0.75) ≈
        // 12.2. The 150–250 band is roughly ±4 deviations.
        assertTrue(cursed > 150 && cursed < 250, "one in four: " + cursed);
        // An anonymous subclass reports CREATIVE from gameMode(), so the creative check is hit
        // without switching a real player's mode.
        ServerPlayer creative = new ServerPlayer(Host.server(), LEVEL, new com.mojang.authlib.GameProfile(UUID.randomUUID(), "c"),
                net.minecraft.server.level.ClientInformation.createDefault()) {
            @Override public GameType gameMode() { return GameType.CREATIVE; }
        };
        for (int i = 0; i < 40; i++) assertFalse(target(witch, creative), "creative players are never cursed");

        // Posts until a draw lays a curse, so `laid` below is the witch's own choice.
        while (!target(witch, p)) { }
        Curse laid = Curses.cursed(p);
        // select depends only on the witch's UUID and the player's name; the repeated call on the
        // next line shows it gives the same curse each time.
        assertEquals(Curses.select(witch.getUUID(), p.getGameProfile().name()), laid, "the witch's deterministic choice");
        assertEquals(Curses.select(witch.getUUID(), p.getGameProfile().name()), Curses.select(witch.getUUID(), p.getGameProfile().name()));
        // A second witch targeting the player 40 times must leave the first witch as the record's
        // owner.
        Witch other = h.spawn(EntityTypes.WITCH, 2, 1, 2);
        for (int i = 0; i < 40; i++) target(other, p);
        assertEquals(witch.getUUID(), Curses.data(Host.server()).entries.get(p.getUUID()).witch(), "one curse at a time");

        // Active only after its delay; the first effect reveals it once.
        assertNull(Curses.active(p));
        // Before the delay has passed the curse is not active, and triggering it does nothing.
        assertFalse(Curses.trigger(p, laid));
        // Laying it again with the time backdated by DELAY makes it active now, while it is still
        // unknown to the player.
        Curses.curse(p, witch.getUUID(), laid, LEVEL.getGameTime() - Curses.DELAY);
        assertEquals(laid, Curses.active(p));
        assertNull(Curses.known(p));
        // Two triggers both succeed, but only the first reveals the curse, so exactly one message
        // is added.
        int before = p.receivedMessages().size();
        assertTrue(Curses.trigger(p, laid));
        assertTrue(Curses.trigger(p, laid));
        assertEquals(laid, Curses.known(p));
        assertEquals(before + 1, p.receivedMessages().size(), "revealed once");
        // Picks a curse other than the laid one; triggering a curse the player does not hold
        // returns false.
        Curse otherCurse = laid == Curse.CANT_RUN ? Curse.CANT_SLEEP : Curse.CANT_RUN;
        assertFalse(Curses.trigger(p, otherCurse));

        // The witch's death lifts its curse.
        witch.kill(LEVEL);
        // Killing the witch that laid the curse clears the player's record.
        assertNull(Curses.cursed(p));

        // The disenchanting bottle lifts a curse and is used up; without a curse it stays.
        Curses.curse(p, other.getUUID(), Curse.CANT_RUN, 0);
        // A stack of two shows the use-up as the count falling to one.
        ItemStack bottle = new ItemStack(dev.mite.enchanting.EnchantingContent.DISENCHANTING_BOTTLE.get(), 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, bottle);
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled());
        assertNull(Curses.cursed(p));
        assertEquals(1, bottle.getCount());
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)).isCanceled());
        assertEquals(1, bottle.getCount());
    }

    /** The hungry player uses the item: a refused start leaves it not using the item. */
    private static boolean startRefused(ServerPlayer p, Item item) {
        // Food level 0 keeps a full stomach from being the reason eating is refused, so a refusal
        // comes from the curse.
        ItemStack stack = new ItemStack(item);
        p.getFoodData().setFoodLevel(0);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItem(p, p.level(), stack, InteractionHand.MAIN_HAND);
        // Being refused means useItem never started using the item. Releasing afterwards leaves
        // the next call a clean start.
        boolean refused = !p.isUsingItem();
        p.releaseUsingItem();
        return refused;
    }

    @Test
    void curseEffects() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        // Nutrition entries as the mod's data pack would give them, for the two foods used here.
        Map<ResourceKey<Item>, Nutrition> nutrition = BuiltInRegistries.ITEM.getDataMap(MetabolismContent.NUTRITION);
        // Test nutrition for beef and apple, so the animal and plant food checks have data to act
        // on.
        Map<ResourceKey<Item>, Nutrition> added = new HashMap<>();
        added.put(BuiltInRegistries.ITEM.getResourceKey(Items.COOKED_BEEF).orElseThrow(), new Nutrition(8, 8, 0, true, false));
        added.put(BuiltInRegistries.ITEM.getResourceKey(Items.APPLE).orElseThrow(), new Nutrition(4, 4, 10, false, true));
        // Drops keys the data map already holds, so the finally block removes only the entries
        // this test added and leaves the pack's own entries.
        added.keySet().removeIf(nutrition::containsKey);
        nutrition.putAll(added);
        try {
            // Each pair checks that a curse refuses its own kind of food and still allows the
            // other kind.
            curse(p, Curse.CANT_EAT_ANIMALS);
            assertTrue(startRefused(p, Items.COOKED_BEEF));
            assertFalse(startRefused(p, Items.APPLE));
            curse(p, Curse.CANT_EAT_PLANTS);
            assertTrue(startRefused(p, Items.APPLE));
            assertFalse(startRefused(p, Items.COOKED_BEEF));
            // Under the can't-drink curse the milk bucket is refused while bread, a food, is still
            // allowed.
            curse(p, Curse.CANT_DRINK);
            assertTrue(startRefused(p, Items.MILK_BUCKET));
            assertFalse(startRefused(p, Items.BREAD));
        } finally {
            added.keySet().forEach(nutrition::remove);
        }

        // Cannot run: sprinting stops on the server; cannot open chests: the click is refused.
        curse(p, Curse.CANT_RUN);
        // The sprinting flag is set by hand, and the server-side movement tick must clear it under
        // the can't-run curse.
        assertFalse(Curses.canSprint(p));
        p.setSprinting(true);
        CurseEffects.tickMovement(p);
        assertFalse(p.isSprinting());
        curse(p, Curse.CANT_OPEN_CHESTS);
        // With CANT_OPEN_CHESTS now the curse, sprinting is allowed again.
        assertTrue(Curses.canSprint(p));
        // The first registered strongbox stands in as the chest. The click on it is cancelled,
        // while the crafting table click is not.
        h.setBlock(new BlockPos(2, 1, 2), dev.mite.enchanting.EnchantingContent.STRONGBOXES.values().iterator().next().get());
        h.setBlock(new BlockPos(3, 1, 3), Blocks.CRAFTING_TABLE);
        assertTrue(click(h, p, new BlockPos(2, 1, 2)));
        assertFalse(click(h, p, new BlockPos(3, 1, 3)));

        // Equipment decay doubles armour wear.
        int[] wear = new int[2];
        // Round 0 is an uncursed baseline and round 1 runs under decay. A fresh armour set each
        // round keeps the two wear sums comparable.
        for (int c = 0; c < 2; c++) {
            if (c == 1) curse(p, Curse.EQUIPMENT_DECAY);
            List<ItemStack> set = List.of(new ItemStack(Items.IRON_HELMET), new ItemStack(Items.IRON_CHESTPLATE),
                    new ItemStack(Items.IRON_LEGGINGS), new ItemStack(Items.IRON_BOOTS));
            EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
            for (int i = 0; i < 4; i++) p.setItemSlot(slots[i], set.get(i));
            // Full health and a zero damageCooldownTime make sure the 1-point cactus hit lands and
            // wears the armour.
            p.setHealth(p.getMaxHealth());
            p.damageCooldownTime = 0; // a separate later hit, past the last one's hurt invulnerability
            p.hurtServer(LEVEL, LEVEL.damageSources().cactus(), 1f);
            wear[c] = set.stream().mapToInt(ItemStack::getDamageValue).sum();
        }
        Curses.lift(p);
        // For example, a baseline sum of 4 must become 8 under decay. After the lift the wear
        // factor is back to 1.
        assertEquals(2 * wear[0], wear[1], "decay doubles " + wear[0]);
        assertEquals(1, Curses.wearFactor(p));
    }

    /** As the server ticks, a player whose eyes are under water uses a unit of air a tick, four under the can't-hold-breath
     *  curse; out of the water the air refills. */
    @Test
    void cantHoldBreath() {
        GameTestHelper h = Host.area();
        // Water in two stacked blocks covers the player's eyes when they stand in the lower one.
        h.setBlock(new BlockPos(1, 1, 1), Blocks.WATER);
        h.setBlock(new BlockPos(1, 2, 1), Blocks.WATER);
        ServerPlayer p = MetabolismTests.player(h);
        p.snapTo(h.absoluteVec(new Vec3(1.5, 1, 1.5)));
        // Adding the player to the level makes the server tick it, which drives the air changes.
        LEVEL.addFreshEntity(p);
        try {
            Host.tick(1);
            // One tick under water uses one unit of air.
            assertEquals(p.getMaxAirSupply() - 1, p.getAirSupply());
            curse(p, Curse.CANT_HOLD_BREATH);
            Host.tick(1);
            // The cursed tick uses four more, so max − 1 − 4 = max − 5.
            assertEquals(p.getMaxAirSupply() - 5, p.getAirSupply());
            // Moved out of the water, one tick takes the air from max − 5 back to max − 1.
            p.snapTo(h.absoluteVec(new Vec3(4.5, 1, 4.5)));
            Host.tick(1);
            assertEquals(p.getMaxAirSupply() - 1, p.getAirSupply(), "refilled by four");
        } finally {
            // Lifting and discarding here keeps a cursed player from staying in the shared level.
            Curses.lift(p);
            p.discard();
        }
    }

    /**
     * Builds a hit on the top face at the block's centre. It returns whether a handler cancelled
     * the right click, which is how a curse refuses the click.
     */
    private static boolean click(GameTestHelper h, ServerPlayer p, BlockPos rel) {
        var hit = new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(h.absolutePos(rel)),
                net.minecraft.core.Direction.UP, h.absolutePos(rel), false);
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, h.absolutePos(rel), hit)).isCanceled();
    }

    /**
     * A random UUID stands as the witch, and the laid time is backdated by DELAY so the curse is
     * active right away.
     */
    private static void curse(ServerPlayer p, Curse c) {
        Curses.curse(p, UUID.randomUUID(), c, LEVEL.getGameTime() - Curses.DELAY);
    }
}
