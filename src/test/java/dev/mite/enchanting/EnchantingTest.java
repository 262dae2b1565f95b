/*
 * Tests the enchanting features by driving real game paths: block use through the player's game
 * mode, menu slot clicks, and NeoForge events posted straight to the bus so the mod's handlers act
 * on them. Small helpers build enchanted stacks, open a block with an empty hand, set up a table
 * with an optional bookshelf ring, read the costs a table offers, fire a bow, and build loot
 * contexts. The tests combine these helpers and check XP, health, drops, menus and loot lists. The
 * strongbox test runs two sessions over one temporary world directory, and the other tests work on
 * the shared level from Host.
 */
package dev.mite.enchanting;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.combat.Archery;
import dev.mite.combat.CombatContent;
import dev.mite.core.Material;
import dev.mite.harvest.Pack;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;
import dev.mite.underworld.UnderworldContent;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.GrindstoneEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import org.junit.jupiter.api.Test;

/** J27: anvils, strongboxes, bottles, table caps and cost, the 3-enchantment cap, grindstone,
 *  enchantment effects and the loot modifiers. */
class EnchantingTest {
    private static final ServerLevel LEVEL = Host.level();

    /**
     * Throws if the key is not in the level's enchantment registry, so a missing registration
     * fails the test at once.
     */
    private static Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        return LEVEL.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    /**
     * Returns a fresh stack of the item with the one enchantment at the given level, which the
     * tests add to or compare against.
     */
    private static ItemStack enchanted(Item item, ResourceKey<Enchantment> key, int level) {
        ItemStack s = new ItemStack(item);
        s.enchant(holder(key), level);
        return s;
    }

    @Test
    void ownGameTests() {
        // Each name is handed to Host.gameTest, so these cases run as game tests inside the host.
        for (String t : List.of("enchanting_anvil_repair", "enchanting_anvil_refuses_harder", "enchanting_anvil_wear",
                "enchanting_anvil_repairs_armor", "enchanting_strongbox_owner", "enchanting_strongbox_persistence",
                "config_strongbox_op_access", "enchanting_material_caps", "enchanting_melee_effects",
                "enchanting_chest_effects", "enchanting_endurance_actions",
                "dungeon_loot_mite", "enchanting_bow_effects"))
            Host.gameTest(t);
    }

    /** The player uses the block at pos with an empty hand. */
    private static void open(ServerPlayer p, BlockPos pos) {
        // Clicks the top face at the block's centre with nothing in hand, so the block's own use
        // handling runs rather than an item's.
        p.gameMode.useItemOn(p, Host.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void aStrongboxPlacedByAPlayerKeepsItsOwnerAndItemsThroughARestart() throws Exception {
        // Both sessions open the same directory, so the second one sees only what the first saved,
        // and the owner and slots must come back through saveAdditional and loadAdditional.
        Path world = Files.createTempDirectory("strongbox");
        BlockPos pos = new BlockPos(3, 1, 3);
        Host.onWorld(world, p -> {
            Host.level().setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
            ItemStack box = new ItemStack(EnchantingContent.STRONGBOXES.get(Material.IRON).get());
            p.setItemInHand(InteractionHand.MAIN_HAND, box);
            // Placing works by clicking the top of the stone below, so the box lands at pos; the
            // second session then checks that the placer is treated as owner.
            p.gameMode.useItemOn(p, Host.level(), box, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
            ((StrongboxBlockEntity) Host.level().getBlockEntity(pos)).items.setItem(0, new ItemStack(Items.DIAMOND, 3));
        });
        Host.onWorld(world, p -> {
            ServerPlayer other = MetabolismTests.player(Host.area());
            open(other, pos);
            // A refused open leaves containerMenu as the player's own inventory menu.
            assertSame(other.inventoryMenu, other.containerMenu, "another player is refused");
            open(p, pos);
            assertNotSame(p.inventoryMenu, p.containerMenu, "the placer opens it");
            assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 3), p.containerMenu.getSlot(0).getItem()), "its items are kept");
            // Breaking the box must leave exactly one item entity holding the three diamonds,
            // which shows the slots spill on removal.
            p.gameMode.destroyBlock(pos);
            assertEquals(1, Host.level().getEntities(EntityTypes.ITEM, e -> ItemStack.matches(new ItemStack(Items.DIAMOND, 3), e.getItem())).size(),
                    "breaking it drops its items");
        });
    }

    @Test
    void bottlesStoreXpAndDisenchant() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        ItemStack bottle = new ItemStack(EnchantingContent.ENCHANTING_BOTTLE.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, bottle);
        // One point short of the capacity fails and takes nothing.
        ProgressionService.setXp(p, EnchantingBottleItem.CAPACITY - 1);
        assertEquals(InteractionResult.FAIL, bottle.use(LEVEL, p, InteractionHand.MAIN_HAND), "too little XP to fill");
        assertEquals(EnchantingBottleItem.CAPACITY - 1, ProgressionService.xp(p));
        // With 350 XP the bottle takes 200 and leaves 150.
        ProgressionService.setXp(p, 350);
        bottle.use(LEVEL, p, InteractionHand.MAIN_HAND);
        assertEquals(150, ProgressionService.xp(p));
        assertEquals(200, bottle.get(EnchantingContent.STORED_XP.get()));
        ProgressionService.setXp(p, 0);
        // A filled bottle pours all 200 back and ends empty, whatever XP the player has.
        bottle.use(LEVEL, p, InteractionHand.MAIN_HAND);
        assertEquals(200, ProgressionService.xp(p), "a full bottle pours back even at 0 XP");
        assertEquals(0, bottle.get(EnchantingContent.STORED_XP.get()));

        // The disenchanting bottle strips an item in the anvil, one bottle per item.
        h.setBlock(new BlockPos(1, 1, 1), net.minecraft.world.level.block.Blocks.ANVIL);
        // Slot 0 holds the enchanted sword, slot 1 two disenchanting bottles, and clicking slot 2
        // picks up the result into the carried stack. The sword then comes out bare, and one
        // bottle is used.
        var menu = new MiteAnvilMenu(1, p.getInventory(), ContainerLevelAccess.create(LEVEL, h.absolutePos(new BlockPos(1, 1, 1))), Material.IRON);
        menu.getSlot(0).set(enchanted(Items.IRON_SWORD, MiteEnchantments.VAMPIRIC, 2));
        menu.getSlot(1).set(new ItemStack(EnchantingContent.DISENCHANTING_BOTTLE.get(), 2));
        menu.clicked(2, 0, net.minecraft.world.inventory.ContainerInput.PICKUP, p);
        assertTrue(menu.getCarried().is(Items.IRON_SWORD) && !EnchantmentHelper.hasAnyEnchantments(menu.getCarried()));
        assertEquals(1, menu.getSlot(1).getItem().getCount());
    }

    /** The player uses a table placed at rel (ringed by bookshelves if asked) with an empty hand: the menu it opens. */
    static EnchantmentMenu useTable(GameTestHelper h, ServerPlayer p, BlockPos rel, Block table, boolean shelves) {
        h.setBlock(rel, table);
        // Fills each cell where dx or dz is ±2, which is the 16-cell border of the 5×5 square
        // around the table, at the table's height.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
            if (shelves && (Math.abs(dx) == 2 || Math.abs(dz) == 2)) h.setBlock(rel.offset(dx, 0, dz), Blocks.BOOKSHELF);
        BlockPos pos = h.absolutePos(rel);
        // Clears the hand so the use opens the table instead of using a held item.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.gameMode.useItemOn(p, h.getLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // The cast assumes the use opened an enchantment menu and throws if it did not.
        return (EnchantmentMenu) p.containerMenu;
    }

    /** The three costs the menu offers for the item. */
    static int[] costs(EnchantmentMenu menu, Item item) {
        menu.getSlot(0).set(new ItemStack(item));
        // The clone keeps this snapshot fixed, because the menu reuses its costs array when the
        // next item is set.
        return menu.costs.clone();
    }

    @Test
    void tableCapsCostAndThreeEnchantments() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        // with fifteen bookshelves round the table an iron tool is offered at most its cap, copper the full 30
        EnchantmentMenu ringed = useTable(h, p, new BlockPos(3, 1, 3), Blocks.ENCHANTING_TABLE, true);
        // Index 2 is the top row: iron is held at 16 while copper reaches 30 under the same
        // shelves.
        assertEquals(16, costs(ringed, Items.IRON_PICKAXE)[2]);
        assertEquals(30, costs(ringed, Items.COPPER_PICKAXE)[2]);
        // a bare table's offers stay under the cap: iron and copper get the same
        EnchantmentMenu bare = useTable(h, p, new BlockPos(10, 1, 3), Blocks.ENCHANTING_TABLE, false);
        // With no shelves, both offers fall below the iron cap, so the two cost arrays match
        // element by element.
        assertArrayEquals(costs(bare, Items.COPPER_PICKAXE), costs(bare, Items.IRON_PICKAXE), "under the cap");

        var menu = new EnchantmentMenu(1, p.getInventory());
        // The handler reads the open menu's costs, so this bare menu must be the player's
        // containerMenu before the event is posted.
        p.containerMenu = menu;
        menu.costs[1] = 7;
        ProgressionService.setXp(p, 2000);
        // A change of -2 levels stands for the second row, index 1, whose cost was set to 7. The
        // test expects the level change to be cancelled and paid with EnchantingTable.cost(7) XP
        // points instead.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerXpEvent.LevelChange(p, -2)).isCanceled());
        assertEquals(2000 - EnchantingTable.cost(7), ProgressionService.xp(p), "XP points pay the row");
        // Puts the inventory menu back so the bare menu does not stay open as the player's
        // container.
        p.containerMenu = p.inventoryMenu;

        List<ResourceKey<Enchantment>> keys = List.of(MiteEnchantments.VAMPIRIC, MiteEnchantments.DISARMING,
                MiteEnchantments.STUNNING, MiteEnchantments.CLEAVING, MiteEnchantments.POISON);
        List<EnchantmentInstance> rolled = new ArrayList<>();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // The sword really carries all five enchantments, and the rolled list records the same
        // five in order, so the handler has to trim it.
        for (var k : keys) {
            rolled.add(new EnchantmentInstance(holder(k), 1));
            sword.enchant(holder(k), 1);
        }
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(p, sword, rolled));
        var kept = sword.getEnchantments().keySet();
        assertEquals(3, kept.size(), "at most three enchantments");
        // The three kept must be the first three of the rolled list, not any three.
        assertTrue(rolled.subList(0, 3).stream().allMatch(e -> kept.contains(e.enchantment())), "the first three rolled are kept");
        ItemStack three = enchanted(Items.IRON_SWORD, MiteEnchantments.VAMPIRIC, 1);
        // An item with one enchantment and one roll stays at one, so the handler never strips
        // below the cap.
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(p, three, rolled.subList(0, 1)));
        assertEquals(1, three.getEnchantments().size());

        // The grindstone would pay back 12 XP, and the handler sets that to 0.
        var take = NeoForge.EVENT_BUS.post(new GrindstoneEvent.OnTakeItem(sword, ItemStack.EMPTY, 12));
        assertEquals(0, take.getXp(), "grindstones give back no XP");
        // An enchanted item next to a second sword is refused, while the same item with an empty
        // second slot is allowed.
        assertTrue(NeoForge.EVENT_BUS.post(new GrindstoneEvent.OnPlaceItem(sword, new ItemStack(Items.IRON_SWORD), 0)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new GrindstoneEvent.OnPlaceItem(sword, ItemStack.EMPTY, 0)).isCanceled());
    }

    @Test
    void enchantmentEffects() {
        var items = BuiltInRegistries.registry(Registries.ITEM);
        // The registry here may lack the data pack's meat tag, so beef is bound as the one meat
        // when the tag is empty; the Butchering check below then has a meat to find.
        if (!items.getTagOrEmpty(ItemTags.MEAT).iterator().hasNext()) // the vanilla data pack's meat tag, in part
            items.bindTag(ItemTags.MEAT, List.of(items.wrapAsHolder(Items.BEEF)));
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        var zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);

        // Vampiric III heals 0.3 of the damage dealt by a direct melee hit only.
        p.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.IRON_SWORD, MiteEnchantments.VAMPIRIC, 3));
        p.setHealth(5f);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(zombie, new DamageContainer(p.damageSources().playerAttack(p), 10f)));
        // At 5 health, a 10-damage melee hit with Vampiric III heals 0.3 × 10 = 3, which gives 8.
        assertEquals(8f, p.getHealth(), 1e-4);
        Arrow arrow = new Arrow(LEVEL, 0, 100, 0, new ItemStack(Items.ARROW), null);
        // The same 10 damage through an arrow's damage source leaves health at 8.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(zombie, new DamageContainer(LEVEL.damageSources().arrow(arrow, p), 10f)));
        assertEquals(8f, p.getHealth(), 1e-4, "projectiles do not heal");

        // Disarming III knocks a held item out about 30 % of the time.
        p.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.IRON_SWORD, MiteEnchantments.DISARMING, 3));
        int disarmed = 0;
        // The zombie is rearmed before each of the 1000 hits. At 30 % about 300 disarms are
        // expected, and 240 to 360 leaves room for chance.
        for (int i = 0; i < 1000; i++) {
            zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE_SWORD));
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(zombie, new DamageContainer(p.damageSources().playerAttack(p), 1f)));
            if (zombie.getMainHandItem().isEmpty()) disarmed++;
        }
        assertTrue(disarmed > 240 && disarmed < 360, "disarmed " + disarmed);

        // Butchering II: one more of each meat drop, nothing else.
        p.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.IRON_SWORD, MiteEnchantments.BUTCHERING, 2));
        var beef = new ItemEntity(LEVEL, 0, 0, 0, new ItemStack(Items.BEEF));
        var leather = new ItemEntity(LEVEL, 0, 0, 0, new ItemStack(Items.LEATHER));
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(h.spawn(EntityTypes.COW, 3, 1, 3), p.damageSources().playerAttack(p),
                new ArrayList<>(List.of(beef, leather)), true));
        // Beef goes from 1 to 2, and leather, not being meat, stays at 1.
        assertEquals(2, beef.getItem().getCount());
        assertEquals(1, leather.getItem().getCount());

        // Regeneration II on the chest: heals x1.5; endurance II on the chest: hunger x0.6, not in the hand.
        ItemStack chest = enchanted(Items.IRON_CHESTPLATE, MiteEnchantments.REGENERATION, 2);
        chest.enchant(holder(MiteEnchantments.ENDURANCE), 2);
        p.setItemSlot(EquipmentSlot.CHEST, chest);
        p.setHealth(1f);
        p.heal(2f);
        // Starting at 1 health, a heal of 2 scaled by 1.5 gives 3, which makes 4.
        assertEquals(4f, p.getHealth(), 1e-4);
        assertEquals(0.6f, EnchantmentEffects.hungerMultiplier(p), 1e-4);
        p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        p.setItemInHand(InteractionHand.MAIN_HAND, chest);
        // The same chestplate held in the hand leaves the hunger multiplier at 1.
        assertEquals(1f, EnchantmentEffects.hungerMultiplier(p), 1e-6);

        // A bow drawn 12 ticks and released: a plain one shoots at three times the draw's power; quickness V counts the
        // draw as 16 ticks, the mithril bow adds a quarter, true flight I a tenth as the arrow joins. The ancient metal
        // arrow shot is used up and sets its damage.
        ServerPlayer archer = Pack.player(h);
        archer.snapTo(h.absoluteVec(new Vec3(4.5, 1, 4.5)), 0, 0);
        // 12 ticks is 0.6 of a full 20-tick draw. That gives a power of (0.36 + 1.2) / 3 = 0.52,
        // and three times that is a speed of 1.56.
        assertEquals((0.36 + 1.2) / 3 * 3, shot(h, archer, new ItemStack(Items.BOW), new ItemStack(Items.ARROW)).getDeltaMovement().length(), 1e-4);
        ItemStack bow = enchanted(Archery.MITHRIL_BOW.get(), MiteEnchantments.QUICKNESS, 5);
        bow.enchant(holder(MiteEnchantments.TRUE_FLIGHT), 1);
        var ancient = shot(h, archer, bow, new ItemStack(UnderworldContent.ANCIENT_METAL_ARROW.get(), 2));
        // Quickness V counts the draw as 16 ticks, which is 0.8 of a full draw, so (0.64 + 1.6) /
        // 3 × 3 = 2.24. The bow's quarter makes that 2.8, and True Flight's tenth makes it 3.08.
        assertEquals((0.64 + 1.6) / 3 * 3 * 1.25 * 1.1, ancient.getDeltaMovement().length(), 1e-4);
        assertTrue(ancient.getPickupItemStackOrigin().is(UnderworldContent.ANCIENT_METAL_ARROW.get()));
        var saved = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        ancient.saveWithoutId(saved);
        // The -1 fallback makes a missing damage key fail the comparison instead of passing.
        assertEquals(UnderworldContent.ANCIENT_METAL_ARROW_DAMAGE, saved.buildResult().getDoubleOr("damage", -1), 1e-9);
        // Two arrows were given and one is left, so the shot used up one.
        assertEquals(1, archer.getInventory().countItem(UnderworldContent.ANCIENT_METAL_ARROW.get()));
    }

    /** The player, holding the bow and the ammunition beside, draws it for 12 ticks and lets go; the arrow that joined. */
    private static Arrow shot(GameTestHelper h, ServerPlayer p, ItemStack bow, ItemStack ammo) {
        // Emptying the inventory first means the only ammunition the bow can find is the stack
        // given.
        p.getInventory().clearContent();
        p.setItemInHand(InteractionHand.MAIN_HAND, bow);
        p.getInventory().add(ammo);
        p.gameMode.useItem(p, p.level(), bow, InteractionHand.MAIN_HAND);
        Host.tick(12);
        p.releaseUsingItem();
        // Exactly one arrow must have joined the area. It is discarded so the next shot's count
        // starts at zero again, and the returned object can still be read.
        var arrows = h.getEntities(EntityTypes.ARROW);
        assertEquals(1, arrows.size());
        arrows.get(0).discard();
        return arrows.get(0);
    }

    @Test
    void lootModifiersOnALootList() {
        TagKey<Enchantment> stripped = TagKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("hardscrabble_test", "stripped"));
        LEVEL.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        BuiltInRegistries.registry(Registries.ENCHANTMENT).bindTag(stripped, List.of(holder(MiteEnchantments.VAMPIRIC)));
        // Builds the blacklist modifier over a test tag that holds only Vampiric, as bound just
        // above.
        var blacklist = new ProgressionLootModifier(Optional.empty(), 0, EnchantingContent.LOOT_BLACKLIST, stripped);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        var m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        m.set(holder(MiteEnchantments.VAMPIRIC), 1);
        book.set(DataComponents.STORED_ENCHANTMENTS, m.toImmutable());
        ItemStack sword = enchanted(Items.IRON_SWORD, MiteEnchantments.VAMPIRIC, 1);
        sword.enchant(holder(MiteEnchantments.DISARMING), 1);
        var loot = new ObjectArrayList<>(List.of(new ItemStack(Items.NETHERITE_INGOT), book, sword, new ItemStack(Items.BREAD)));
        var out = blacklist.apply(loot, context("chests/simple_dungeon"));
        // Of the ingot, the book, the sword and the bread, only the sword and the bread survive,
        // in their original order.
        assertEquals(List.of(Items.IRON_SWORD, Items.BREAD), out.stream().map(ItemStack::getItem).toList());
        // The surviving sword keeps Disarming and has lost Vampiric.
        assertEquals(java.util.Set.of(holder(MiteEnchantments.DISARMING)), out.get(0).getEnchantments().keySet());

        var replace = new ReplaceItemModifier(Optional.empty(), 0, EnchantingData.STRUCTURE_TABLES, EnchantingData.STRUCTURE_RULES);
        // Nugget counts are random, so 50 runs check that they stay within range instead of
        // checking one outcome.
        for (int i = 0; i < 50; i++) {
            var r = replace.apply(new ObjectArrayList<>(List.of(new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_BLOCK),
                    new ItemStack(Items.BREAD))), context("chests/village/weaponsmith"));
            // For the weaponsmith table, an iron ingot becomes 1 to 3 nuggets and an iron block
            // becomes 4 to 9, while bread stays as it is.
            assertTrue(r.get(0).is(Items.IRON_NUGGET) && r.get(0).getCount() >= 1 && r.get(0).getCount() <= 3, r.toString());
            assertTrue(r.get(1).is(Items.IRON_NUGGET) && r.get(1).getCount() >= 4 && r.get(1).getCount() <= 9, r.toString());
            assertTrue(r.get(2).is(Items.BREAD));
        }
        // A table outside the modifier's prefixes gets its loot back unchanged.
        var other = replace.apply(new ObjectArrayList<>(List.of(new ItemStack(Items.IRON_INGOT))), context("entities/zombie"));
        assertTrue(other.get(0).is(Items.IRON_INGOT), "tables outside the prefixes keep their loot");
    }

    private static LootContext context(String table) {
        var params = new LootParams.Builder(LEVEL).withParameter(
                net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, Vec3.ZERO).create(LootContextParamSets.CHEST);
        var c = new LootContext(params, LEVEL.getRandom());
        // The modifiers decide by this table id. withDefaultNamespace makes a path like
        // chests/simple_dungeon into that table's id under the vanilla namespace.
        c.setQueriedLootTableId(Identifier.withDefaultNamespace(table));
        return c;
    }
}
