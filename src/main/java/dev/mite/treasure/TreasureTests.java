/*
 * Game tests for the treasure features: armor, horse armor, the emerald enchanting table, coins
 * and lore books. Each test is registered through MiteGameTests.add with a name, a tick budget and
 * a body that asserts on a GameTestHelper and ends in succeed or succeedWhen. The private helpers
 * at the top build shared fixtures: equipped players, single-hit damage, chestplate wear, recipe
 * lookups and advancement state. Tests that change config values put them back afterwards, through
 * withConfig or a try/finally, so later tests see the original settings. None of the tests exist
 * until register is called.
 */
package dev.mite.treasure;

import dev.mite.MiteMod;
import dev.mite.combat.CombatContent;
import dev.mite.combat.CombatFormulas;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.gametest.MiteGameTests;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Player-facing checks: armor, horse armor, enchanting, coins, lore. */
public final class TreasureTests {

    /**
     * Only static helpers and register live here, so instances are blocked.
     */
    private TreasureTests() {
    }

    /**
     * The four slots that wearing fills, one armor piece per slot; wear only ever uses the
     * chestplate.
     */
    private static final List<ArmorType> PIECES =
            List.of(ArmorType.HELMET, ArmorType.CHESTPLATE, ArmorType.LEGGINGS, ArmorType.BOOTS);

    // ---- helpers ----

    private static ServerPlayer wearing(GameTestHelper h, Material material) {
        // A null material returns a bare player with nothing equipped, which the tests use as the
        // baseline when comparing damage or effects.
        ServerPlayer p = MetabolismTests.player(h);
        if (material == null) return p;
        for (ArmorType t : PIECES) {
            ItemStack stack = new ItemStack(CombatContent.armorItem(material, t, false));
            p.setItemSlot(t.getSlot(), stack);
            // Equip applies the modifiers; do the same so armor-value reads work.
            stack.forEachModifier(t.getSlot(), (attr, mod) ->
                    p.getAttribute(attr).addOrUpdateTransientModifier(mod));
        }
        // Reached only with a real material, this fails the test early if the set did not raise
        // the armor value, since every later comparison would be meaningless without it.
        h.assertTrue(p.getArmorValue() > 0, "armor applied");
        return p;
    }

    /** Damage taken in a test hit, through {@code material} full of armor. */
    private static float loss(GameTestHelper h, Material material,
                              java.util.function.Function<GameTestHelper, DamageSource> source) {
        // Health is refilled first so each call starts from full and the difference is only what
        // this one 2.0 hit did after reductions; a fresh player is made for every call, so earlier
        // hits don't carry over.
        ServerPlayer p = wearing(h, material);
        p.setHealth(p.getMaxHealth());
        float before = p.getHealth();
        p.hurtServer(h.getLevel(), source.apply(h), 2.0F);
        return before - p.getHealth();
    }

    /** Wear a lone stand-hosted chestplate of {@code material} takes from {@code source}. */
    private static int wear(GameTestHelper h, Material material, DamageSource source) {
        // A new stand and chestplate are made per call, so the durability read back starts from
        // zero and equals the wear from this one hurt of amount 1.0 on the chest slot alone.
        ArmorStand stand = h.spawn(EntityTypes.ARMOR_STAND, 2, 1, 2);
        stand.setItemSlot(EquipmentSlot.CHEST,
                new ItemStack(CombatContent.armorItem(material, ArmorType.CHESTPLATE, false)));
        CommonHooks.onArmorHurt(source, new EquipmentSlot[] {EquipmentSlot.CHEST}, 1.0F, stand);
        int wear = stand.getItemBySlot(EquipmentSlot.CHEST).getDamageValue();
        // The stand is removed so repeated calls in one test don't leave stands piling up at the
        // same spot.
        stand.discard();
        return wear;
    }

    /** True when any recipe displays {@code item} as its result. */
    private static boolean produces(GameTestHelper h, Item item) {
        // Walks every recipe and each of its displays, resolving the shown result with the level's
        // display context, and stops at the first one whose stack is the item; this only shows
        // that some recipe yields the item, not which inputs it takes.
        return h.getLevel().getServer().getRecipeManager().getRecipes().stream()
                .anyMatch(r -> r.value().display().stream()
                        .anyMatch(d -> d.result()
                                .resolveForFirstStack(SlotDisplayContext.fromLevel(h.getLevel()))
                                .is(item)));
    }

    private static boolean achieved(GameTestHelper h, ServerPlayer p, String name) {
        // A missing advancement fails the test with its name instead of passing null on;
        // getOrStartProgress gives a progress entry even if none was tracked yet, so an untouched
        // advancement reads as not done.
        AdvancementHolder adv = h.getLevel().getServer().getAdvancements().get(MiteMod.id(name));
        h.assertTrue(adv != null, "missing advancement " + name);
        return p.getAdvancements().getOrStartProgress(adv).isDone();
    }

    /**
     * Must run before the game test framework collects tests, since each add here is what creates
     * a test.
     */
    public static void register() {
        // ---- coins: configurable ----

        MiteGameTests.add("treasure_coins_config", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);
            ItemStack coin = new ItemStack(TreasureContent.COINS.get(Material.COPPER).get());
            // The held stack is a copy, so the count checked later belongs to what the player
            // holds and not to the stack passed to mintRefusal.
            p.setItemInHand(InteractionHand.MAIN_HAND, coin.copy());

            // Minting is refused and a held coin is inert while coins are off.
            var refusal = MiteGameTests.withConfig(
                    MiteConfig.COINS_ENABLED, false,
                    () -> TreasureContent.mintRefusal(p, coin));
            // With coins off, use should return PASS and leave the held stack untouched.
            var spent = MiteGameTests.withConfig(
                    MiteConfig.COINS_ENABLED, false,
                    () -> coin.getItem().use(h.getLevel(), p, InteractionHand.MAIN_HAND));
            // With coins on, any refusal is not the disabled one.
            var refusalOn = MiteGameTests.withConfig(
                    MiteConfig.COINS_ENABLED, true,
                    () -> TreasureContent.mintRefusal(p, coin));

            h.assertValueEqual(refusal, "hardscrabble.coin.disabled", "mint refusal with coins off");
            // PASS together with a count still at 1 shows the coin was neither consumed nor acted
            // on.
            h.assertTrue(spent == InteractionResult.PASS && p.getMainHandItem().getCount() == 1,
                    "coin spent with coins off");
            // The player has no XP here, so minting may still be refused for another reason, as
            // the economy test shows at 0 XP; only the disabled reason is ruled out.
            h.assertFalse("hardscrabble.coin.disabled".equals(refusalOn), "minting refused with coins on");
            h.succeed();
        });

        // ---- armor: silver wards off poison ----

        MiteGameTests.add("treasure_silver_armor_poison", 20, h -> {
            // Both players get the same 100-tick poison; the silver check runs right after
            // addEffect, so the ward must act when the effect is added, not on a later tick.
            ServerPlayer silver = wearing(h, Material.SILVER);
            ServerPlayer bare = wearing(h, null);
            silver.addEffect(new MobEffectInstance(MobEffects.POISON, 100));
            bare.addEffect(new MobEffectInstance(MobEffects.POISON, 100));
            h.assertFalse(silver.hasEffect(MobEffects.POISON), "silver set poisoned");
            h.assertTrue(bare.hasEffect(MobEffects.POISON), "bare player not poisoned");
            h.succeed();
        });

        // ---- armor: environmental protection ----

        MiteGameTests.add("treasure_lava_and_fire", 20, h -> {
            // Cactus damage wears the chestplate.
            DamageSources sources = h.getLevel().damageSources();
            // Cactus wear is the unit the lava check scales from: a cactus wear of 1 means iron
            // must lose exactly 10 to lava.
            int cactus = wear(h, Material.IRON, sources.cactus());
            h.assertTrue(cactus > 0, "cactus wears the chestplate");

            // Lava wears iron ten times as fast as cactus, and adamantium not at all.
            h.assertValueEqual(wear(h, Material.IRON, sources.lava()), cactus * 10, "iron lava wear");
            // Adamantium must show no wear from lava at all.
            h.assertValueEqual(wear(h, Material.ADAMANTIUM, sources.lava()), 0, "adamantium lava wear");

            // Iron does not soften fire, but does soften cactus.
            h.assertValueEqual(loss(h, Material.IRON, x -> x.getLevel().damageSources().inFire()),
                    loss(h, null, x -> x.getLevel().damageSources().inFire()), "fire through iron");
            // The bare player from a null material is the baseline: equal fire loss means iron
            // gives no reduction there, while cactus loss must be strictly lower.
            h.assertTrue(
                    loss(h, Material.IRON, x -> x.getLevel().damageSources().cactus())
                            < loss(h, null, x -> x.getLevel().damageSources().cactus()),
                    "iron stops cactus");
            h.succeed();
        });

        // ---- horse armor ----

        MiteGameTests.add("treasure_silver_horse_armor", 40, h -> {
            // This test gets 40 ticks because its final check waits for the horse's armor value to
            // update.
            Horse horse = h.spawn(EntityTypes.HORSE, 2, 1, 2);
            ItemStack armor = new ItemStack(TreasureContent.SILVER_HORSE_ARMOR.get());
            // The equippable component must target the body slot, the slot the horse is given the
            // armor in below.
            h.assertTrue(armor.get(DataComponents.EQUIPPABLE).slot() == EquipmentSlot.BODY, "body slot");
            h.assertTrue(produces(h, armor.getItem()), "recipe");
            horse.setItemSlot(EquipmentSlot.BODY, armor);
            // The cast drops any fraction, so a formula value of 5.7 would expect an armor value
            // of 5.
            int expected = (int) CombatFormulas.horseArmor(Material.SILVER);
            // Wait until the horse's armor value reflects the equipped piece.
            h.succeedWhen(() -> h.assertValueEqual(horse.getArmorValue(), expected, "horse armor"));
        });

        // ---- the emerald enchanting table ----

        MiteGameTests.add("treasure_emerald_enchanting_table", 20, h -> {
            // The two tables sit apart so each level event below is posted at its own position.
            BlockPos lesser = new BlockPos(1, 1, 1);
            BlockPos vanilla = new BlockPos(5, 1, 5);
            h.setBlock(lesser, TreasureContent.EMERALD_ENCHANTING_TABLE.get());
            h.setBlock(vanilla, Blocks.ENCHANTING_TABLE);
            h.assertTrue(h.getBlockEntity(lesser, EnchantingTableBlockEntity.class) != null,
                    "block entity");

            // The menu stays valid for a player standing on the block.
            ServerPlayer p = MetabolismTests.player(h);
            // The player stands at the center of the block above the table, which counts as within
            // reach for stillValid.
            Vec3 at = Vec3.atCenterOf(h.absolutePos(lesser.above()));
            p.setPos(at.x, at.y, at.z);
            // The menu is built directly with container id 1 and an access bound to the table's
            // absolute position.
            h.assertTrue(new TreasureContent.Menu(1, p.getInventory(),
                        ContainerLevelAccess.create(h.getLevel(), h.absolutePos(lesser))).stillValid(p),
                    "menu valid");

            // The emerald table lowers a level of 30 to 15; the vanilla table leaves it.
            for (BlockPos pos : List.of(lesser, vanilla)) {
                // Listeners on the bus may rewrite the level, so the value is read back after
                // posting; the starting level is 30 in both cases.
                var e = new net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent(
                        h.getLevel(), h.absolutePos(pos), 2, 15, new ItemStack(Items.BOOK), 30);
                net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(e);
                // Comparing with == works because pos is the same BlockPos object taken from the
                // list.
                h.assertValueEqual(e.getEnchantLevel(), pos == lesser ? 15 : 30,
                        "level at " + pos);
            }
            h.assertTrue(produces(h, TreasureContent.EMERALD_ENCHANTING_TABLE.get().asItem()),
                    "recipe");
            h.succeed();
        });

        // ---- coins: economy ----

        MiteGameTests.add("treasure_coins", 100, h -> {
            // A longer 100-tick budget, with room for the 200 loot rolls near the end.
            ServerPlayer p = MetabolismTests.player(h);
            ItemStack mithril = new ItemStack(TreasureContent.COINS.get(Material.MITHRIL).get());
            ItemStack minted = new ItemStack(TreasureContent.COINS.get(Material.COPPER).get());

            // Minting is refused below the threshold.
            h.assertTrue(TreasureContent.mintRefusal(p, minted) != null, "copper minting refused at 0 XP");
            h.assertTrue(TreasureContent.mintRefusal(p, mithril) != null, "mithril minting refused at 0 XP");

            // Above it, minting is allowed and debits the coin's value.
            ProgressionService.setXp(p, 3000);
            h.assertTrue(TreasureContent.mintRefusal(p, mithril) == null, "mithril minting at 3000 XP");
            // The XP debit happens when the crafted event fires, not in mintRefusal, so posting
            // the event stands in for taking the coin from a crafting grid.
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new PlayerEvent.ItemCraftedEvent(p, mithril, new SimpleContainer(9)));
            // 3000 falling to 500 means minting a mithril coin costs 2500, the value the reference
            // table row checks below.
            h.assertValueEqual(ProgressionService.xp(p), 500, "XP after minting");

            // The copper coin's own gate now admits it; minting debits again.
            h.assertTrue(TreasureContent.mintRefusal(p, minted) == null, "copper minting at 500 XP");
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new PlayerEvent.ItemCraftedEvent(p, minted, new SimpleContainer(9)));
            // 500 falling to 495 puts a copper coin's value at 5.
            h.assertValueEqual(ProgressionService.xp(p), 495, "copper minting debits 5 XP");

            // Spending a coin credits its value and uses up one coin.
            ItemStack copper = new ItemStack(TreasureContent.COINS.get(Material.COPPER).get(), 2);
            p.setItemInHand(InteractionHand.MAIN_HAND, copper);
            // Using the coin changes the same stack object held in the hand, so copper's count
            // shows the spend directly, going from 2 to 1 while XP goes back from 495 to 500.
            p.gameMode.useItem(p, h.getLevel(), copper, InteractionHand.MAIN_HAND);
            h.assertValueEqual(ProgressionService.xp(p), 500, "XP after spending a copper coin");
            h.assertValueEqual(copper.getCount(), 1, "coin spent");

            // There is a recipe in and a recipe out for every metal.
            for (var coin : TreasureContent.COINS.entrySet()) {
                h.assertTrue(produces(h, coin.getValue().get()), "mint recipe " + coin.getKey());
                h.assertTrue(produces(h, MaterialItems.nugget(coin.getKey())),
                        "melt recipe " + coin.getKey());
            }

            // And the treasure seeds the world: 200 rolls of the simple
            // dungeon table turn up coins and Funzang books.
            net.minecraft.world.level.storage.loot.LootTable table =
                    h.getLevel().getServer().reloadableRegistries().getLootTable(
                            BuiltInLootTables.SIMPLE_DUNGEON);
            // Chest loot needs an origin, so it is set to the center of the structure's origin
            // block.
            net.minecraft.world.level.storage.loot.LootParams params =
                    new net.minecraft.world.level.storage.loot.LootParams.Builder(h.getLevel())
                            .withParameter(
                                    net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN,
                                    Vec3.atCenterOf(h.absolutePos(net.minecraft.core.BlockPos.ZERO)))
                            .create(net.minecraft.world.level.storage.loot.parameters
                                    .LootContextParamSets.CHEST);
            List<ItemStack> loot = new java.util.ArrayList<>();
            // Results are random; 200 rolls make it very likely, though not certain, that coins
            // and lore books appear.
            for (int i = 0; i < 200; i++) {
                loot.addAll(table.getRandomItems(params));
            }
            h.assertTrue(loot.stream().anyMatch(s -> s.getItem() instanceof TreasureContent.CoinItem),
                    "coins in dungeon chests");
            h.assertTrue(loot.stream().anyMatch(LoreBooks::isLore),
                    "Funzang books in dungeon chests");
            h.succeed();
        });

        // ---- coins in the Crafter ----

        // Even with crafter_restriction off, a Crafter refuses to mint a coin
        // but is allowed to melt one.
        MiteGameTests.add("treasure_coins_crafter", 20, h -> {
            // A Crafter block is placed and its block entity cast directly, so the cast would fail
            // if the block did not create one.
            h.setBlock(1, 1, 1, Blocks.CRAFTER);
            BlockPos abs = h.absolutePos(new BlockPos(1, 1, 1));
            net.minecraft.world.level.block.entity.CrafterBlockEntity crafter =
                    (net.minecraft.world.level.block.entity.CrafterBlockEntity)
                            h.getLevel().getBlockEntity(abs);
            // The current setting is saved and put back in the finally block, so a thrown check
            // cannot leave the restriction off for later tests.
            boolean restricted = MiteConfig.CRAFTER_RESTRICTION.get();
            boolean mint;
            boolean melt;
            try {
                MiteConfig.CRAFTER_RESTRICTION.set(false);
                // A copper nugget in the grid is the mint case; refuse returning true means the
                // Crafter will not craft it.
                crafter.setItem(0, new ItemStack(net.minecraft.world.item.Items.COPPER_NUGGET));
                mint = dev.mite.crafting.CrafterRules.refuse(h.getLevel(), abs);
                // A copper coin in the grid is the melt case, which must not be refused.
                crafter.setItem(0, new ItemStack(TreasureContent.COINS.get(Material.COPPER).get()));
                melt = dev.mite.crafting.CrafterRules.refuse(h.getLevel(), abs);
            } finally {
                MiteConfig.CRAFTER_RESTRICTION.set(restricted);
            }
            h.assertTrue(mint, "crafter minted a coin with crafter_restriction off");
            h.assertFalse(melt, "crafter refused to melt a coin with crafter_restriction off");
            h.succeed();
        });

        // ---- lore ----

        MiteGameTests.add("treasure_lore_enlightenment", 20, h -> {
            ServerPlayer p = MetabolismTests.player(h);

            // A book a player wrote and signed is not Funzang's word...
            ItemStack own = new ItemStack(Items.WRITTEN_BOOK);
            // A signed book with generation 0, one page and a player as author, read by using it
            // from the main hand.
            own.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                    Filterable.passThrough("Notes"), "test-mock-player", 0,
                    List.of(Filterable.passThrough(Component.literal("hi"))), true));
            p.setItemInHand(InteractionHand.MAIN_HAND, own);
            p.gameMode.useItem(p, h.getLevel(), own, InteractionHand.MAIN_HAND);
            h.assertFalse(achieved(h, p, "enlightenment"), "enlightenment from a player's book");

            // ...not even when the author is named Funzang: only content we
            // rolled ourselves earns the advancement.
            ItemStack forged = new ItemStack(Items.WRITTEN_BOOK);
            forged.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                    Filterable.passThrough("On Patience"), "Funzang", 0,
                    List.of(Filterable.passThrough(Component.literal("hi"))), true));
            // Naming the author Funzang is not enough for isLore, so the check must rest on
            // something a player cannot write.
            h.assertFalse(LoreBooks.isLore(forged), "a book signed by a player named Funzang is a lore book");
            p.setItemInHand(InteractionHand.MAIN_HAND, forged);
            p.gameMode.useItem(p, h.getLevel(), forged, InteractionHand.MAIN_HAND);
            h.assertFalse(achieved(h, p, "enlightenment"), "enlightenment from a book signed Funzang");

            // A book from the loot tables earns the advancement once it is read.
            net.minecraft.world.level.storage.loot.LootTable dungeon =
                    h.getLevel().getServer().reloadableRegistries().getLootTable(
                            BuiltInLootTables.SIMPLE_DUNGEON);
            net.minecraft.world.level.storage.loot.LootParams chest =
                    new net.minecraft.world.level.storage.loot.LootParams.Builder(h.getLevel())
                            .withParameter(
                                    net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN,
                                    Vec3.atCenterOf(h.absolutePos(net.minecraft.core.BlockPos.ZERO)))
                            .create(net.minecraft.world.level.storage.loot.parameters
                                    .LootContextParamSets.CHEST);
            // The stream is lazy, so it stops rolling at the first written book found, within 1000
            // rolls; orElseThrow fails the test if none turns up.
            ItemStack book = java.util.stream.Stream.generate(() -> dungeon.getRandomItems(chest))
                    .limit(1000).flatMap(java.util.Collection::stream)
                    .filter(s -> s.is(Items.WRITTEN_BOOK))
                    .findFirst().orElseThrow();
            h.assertTrue(LoreBooks.isLore(book), "rolled Funzang book");
            // The hover name must equal the translatable title of one of the entries in
            // LoreBooks.TEXT, checked for every index.
            h.assertTrue(java.util.stream.IntStream.range(0, LoreBooks.TEXT.length)
                            .anyMatch(i -> book.getHoverName().equals(Component.translatable(LoreBooks.titleKey(i)))),
                    "translated name " + book.getHoverName());

            p.setItemInHand(InteractionHand.MAIN_HAND, book);
            p.gameMode.useItem(p, h.getLevel(), book, InteractionHand.MAIN_HAND);
            // Reading the rolled book must finish the advancement the two earlier books could not.
            h.assertTrue(achieved(h, p, "enlightenment"), "enlightenment after reading");
            h.succeed();
        });

        // ---- the reference generator ----

        MiteGameTests.add("treasure_reference_tables", 20, h -> {
            // The armor table must have exactly two more lines than there are armors; split drops
            // trailing empty strings, so a final newline adds no line.
            h.assertValueEqual(ReferenceTables.armor().split("\n").length,
                    CombatContent.ARMORS.size() + 2, "armor rows");
            // The mithril row must show 2500 in both columns, the same value the minting test
            // debits.
            h.assertTrue(ReferenceTables.coins().contains("| hardscrabble:mithril_coin | 2500 | 2500 |"),
                    "mithril coin row");
            // The tool table only has to mention the flint knife id.
            h.assertTrue(ReferenceTables.tools().contains("hardscrabble:flint_knife"), "tool rows");
            h.succeed();
        });
    }
}
