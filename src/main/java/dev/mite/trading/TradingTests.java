/*
 * Registers game tests for the villager economy and the gates around it: config toggles,
 * village-lock-gated wandering traders, trade registry audits, restock and XP rules, igloo entity
 * filtering, drop rewriting, mob gear and loot tables. register() adds every test through
 * MiteGameTests.add, each with the argument 20 and a lambda that asserts through the helper h and
 * ends with h.succeed(). The helpers forbidden, gear and item are shared by several tests. Tests
 * that change VillageLock progress or config call VillageLock.refresh again afterwards, so later
 * tests see the lock recomputed from the restored state.
 */
package dev.mite.trading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import dev.mite.combat.CombatContent;
import dev.mite.combat.MobGear;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.enchanting.EnchantingContent;
import dev.mite.entity.mob.MiteZombie;
import dev.mite.entity.mob.MobContent;
import dev.mite.entity.mob.Revenant;
import dev.mite.gametest.MiteGameTests;
import dev.mite.worldgen.village.VillageLock;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.structures.IglooPieces;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/** Game tests for the villager economy and its gates. */
public final class TradingTests {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private TradingTests() {}

    /** Gear mobs must never wear or hold. */
    private static final Set<Item> FORBIDDEN = Set.of(
            Items.TRIDENT,
            Items.IRON_AXE, Items.STONE_SWORD, Items.GOLDEN_SPEAR, Items.IRON_SWORD, Items.FISHING_ROD,
            Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.DIAMOND_HELMET);

    /**
     * A stack fails if its item is in FORBIDDEN or it carries the PROGRESSION_BLACKLIST tag, so
     * tagged items need no entry in the set.
     */
    private static boolean forbidden(ItemStack stack) {
        return FORBIDDEN.contains(stack.getItem()) || stack.is(EnchantingContent.PROGRESSION_BLACKLIST);
    }

    /**
     * Walks every EquipmentSlot value, hands and armor alike, and records each failing stack as
     * "slot=item". An empty list means the mob passes, which is how the mob weapon and zombie
     * spawn tests read it.
     */
    private static List<String> gear(Mob mob) {
        List<String> bad = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (forbidden(mob.getItemBySlot(slot))) {
                bad.add(slot + "=" + mob.getItemBySlot(slot).getItem());
            }
        }
        return bad;
    }

    /** A {@code gives} element is either a bare id or an extended item stack. */
    private static Item item(JsonElement gives) {
        // An object element has its id read from the "id" field and any other stack fields are
        // ignored. Otherwise the whole element is read as the id string, which Identifier.parse
        // resolves against the item registry.
        String id = gives.isJsonObject() ? gives.getAsJsonObject().get("id").getAsString() : gives.getAsString();
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    public static void register() {
        // The wandering trader config toggle, with the village lock disabled
        MiteGameTests.add("config_wandering_trader", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            // The outer override sets village_lock to false for both reads. allowed[0] is read
            // with wandering_trader also forced to false, and allowed[1] under the current
            // wandering_trader value, which the second assertion expects to be true.
            boolean[] allowed = MiteGameTests.withConfig(MiteConfig.VILLAGE_LOCK, false, () -> {
                // refresh runs inside the override so the lock is recomputed while village_lock is
                // false; without it, the cached lock state could block the trader in both reads.
                VillageLock.refresh(server); // re-evaluate the lock with village_lock=false
                return new boolean[] {
                        MiteGameTests.withConfig(MiteConfig.WANDERING_TRADER, false, Trading::wanderingTraderAllowed),
                        Trading.wanderingTraderAllowed()
                };
            });
            // Recomputes the lock after the override returns, so later tests see it as derived
            // from the real config.
            VillageLock.refresh(server); // restore the lock state
            h.assertFalse(allowed[0], "wandering trader with wandering_trader=false");
            h.assertTrue(allowed[1], "no wandering trader with wandering_trader=true and villages open");
            h.succeed();
        });

        // No trade gives blacklisted items or enchanted gear
        MiteGameTests.add("trading_registry_audit", 20, h -> {
            RegistryAccess registries = h.getLevel().registryAccess();
            RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
            List<String> problems = new ArrayList<>();
            ResourceManager resources = h.getLevel().getServer().getResourceManager();
            // Each trade is encoded back to JSON through VillagerTrade.CODEC, so its "gives" and
            // "given_item_modifier" fields can be inspected whatever form the data pack used.
            registries.lookupOrThrow(Registries.VILLAGER_TRADE).listElements().forEach(ref -> {
                // Trades overridden by the trade_rebalance pack are skipped.
                Identifier file = ref.key().identifier().withPath(p -> "villager_trade/" + p + ".json");
                // orElse(false) means a trade with no matching resource file is still audited.
                if (resources.getResource(file).map(r -> r.sourcePackId().contains("trade_rebalance")).orElse(false)) {
                    return;
                }
                JsonObject json = VillagerTrade.CODEC.encodeStart(ops, ref.value()).getOrThrow().getAsJsonObject();
                Item gives = item(json.get("gives"));
                if (new ItemStack(gives).is(EnchantingContent.PROGRESSION_BLACKLIST)) {
                    problems.add(ref.key().identifier() + " gives " + gives);
                }
                // Only enchanted books may carry enchantments.
                if (gives != Items.ENCHANTED_BOOK && String.valueOf(json.get("given_item_modifier")).contains("enchant")) {
                    problems.add(ref.key().identifier() + " enchants " + gives);
                }
            });
            // The message carries both the count and the full list, so one run reports every bad
            // trade.
            h.assertTrue(problems.isEmpty(), problems.size() + " trade problems: " + problems);
            h.succeed();
        });

        // Armorer, weaponsmith and fletcher trades of levels 1-3 sell no iron or chain gear
        MiteGameTests.add("trading_novice_no_iron", 20, h -> {
            RegistryAccess registries = h.getLevel().registryAccess();
            RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
            ResourceManager resources = h.getLevel().getServer().getResourceManager();
            Set<Item> iron = Set.of(
                    Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS,
                    Items.IRON_SWORD, Items.IRON_AXE, Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE,
                    Items.CHAINMAIL_LEGGINGS, Items.CHAINMAIL_BOOTS, Items.CROSSBOW);
            List<String> problems = new ArrayList<>();
            int checked = 0;
            for (var ref : registries.lookupOrThrow(Registries.VILLAGER_TRADE).listElements().toList()) {
                String path = ref.key().identifier().getPath();
                // Only paths of the form profession/level/name are kept, for example
                // "weaponsmith/2/sword" but not "weaponsmith/4/sword" or "cleric/1/x".
                if (!path.matches("(armorer|weaponsmith|fletcher)/[123]/.*")) continue;
                // Trades overridden by the trade_rebalance pack are skipped.
                Identifier file = ref.key().identifier().withPath(p -> "villager_trade/" + p + ".json");
                if (resources.getResource(file).map(r -> r.sourcePackId().contains("trade_rebalance")).orElse(false)) continue;
                checked++;
                // Only the given item is checked here; costs and modifiers are not.
                Item gives = item(VillagerTrade.CODEC.encodeStart(ops, ref.value()).getOrThrow().getAsJsonObject().get("gives"));
                if (iron.contains(gives)) problems.add(path + " gives " + gives);
            }
            // Requiring at least 10 checked trades keeps the test from passing vacuously if the
            // path pattern or the pack skip filters out everything.
            h.assertTrue(checked >= 10, "novice trades checked: " + checked);
            h.assertTrue(problems.isEmpty(), problems.toString());
            h.succeed();
        });

        // Trades never restock and give no villager XP
        MiteGameTests.add("trading_no_restock_no_xp", 20, h -> {
            ServerLevel level = h.getLevel();
            Villager villager = EntityTypes.VILLAGER.spawn(level, h.absolutePos(new BlockPos(3, 1, 3)), EntitySpawnReason.SPAWN_ITEM_USE);
            // The offer costs 32 sticks for one emerald, with 16 max uses, 0 XP and a 0.05 price
            // multiplier.
            MerchantOffer offer = new MerchantOffer(new ItemCost(Items.STICK, 32), new ItemStack(Items.EMERALD), 16, 0, 0.05F);
            MerchantOffers offers = new MerchantOffers();
            offers.add(offer);
            villager.overrideOffers(offers);
            // Sixteen notifyTrade calls match the 16 max uses, so the offer must report out of
            // stock afterwards.
            for (int i = 0; i < 16; i++) {
                villager.notifyTrade(offer);
            }
            h.assertTrue(offer.isOutOfStock(), "trade used up");
            // shouldRestock and canRestock are each expected to be false. The second isOutOfStock
            // check confirms that neither call reset the uses.
            h.assertFalse(villager.shouldRestock(level), "villager wants to restock");
            h.assertFalse(villager.canRestock(), "trading screen announces a restock");
            h.assertTrue(offer.isOutOfStock(), "trade restocked");
            // Looks for experience orbs within 3 blocks around the villager's bounding box, where
            // trade XP would have dropped.
            h.assertTrue(
                    level.getEntitiesOfClass(ExperienceOrb.class, villager.getBoundingBox().inflate(3)).isEmpty(),
                    "trade XP orbs");
            villager.discard();
            h.succeed();
        });

        // Igloo basements place no villagers
        MiteGameTests.add("trading_igloo_no_villagers", 20, h -> {
            // Builds the igloo bottom piece directly and checks that NO_VILLAGERS is among its
            // placement processors, so the entity filter actually runs during placement.
            IglooPieces.IglooPiece piece = new IglooPieces.IglooPiece(
                    h.getLevel().getServer().getStructureTemplateManager(),
                    Identifier.withDefaultNamespace("igloo/bottom"),
                    h.absolutePos(new BlockPos(3, 1, 3)), Rotation.NONE, 3);
            h.assertTrue(piece.placeSettings().getProcessors().contains(Trading.NO_VILLAGERS),
                    "igloo processors " + piece.placeSettings().getProcessors());

            // Armor stands are kept.
            for (EntityType<? extends LivingEntity> type : List.of(EntityTypes.VILLAGER, EntityTypes.ZOMBIE_VILLAGER, EntityTypes.ARMOR_STAND)) {
                CompoundTag nbt = new CompoundTag();
                nbt.putString("id", EntityType.getKey(type).toString());
                StructureTemplate.StructureEntityInfo info = new StructureTemplate.StructureEntityInfo(Vec3.ZERO, BlockPos.ZERO, nbt);
                var out = Trading.NO_VILLAGERS.processEntity(h.getLevel(), BlockPos.ZERO, info, info, piece.placeSettings(), null);
                h.assertTrue((out == null) == (type != EntityTypes.ARMOR_STAND), type + " kept: " + (out != null));
            }
            h.succeed();
        });

        // Drowned drop copper nuggets instead of copper ingots
        MiteGameTests.add("trading_drowned_copper_nugget", 20, h -> {
            ServerLevel level = h.getLevel();
            // The drowned is created but never added to the level; posting the event needs only
            // the entity.
            Mob drowned = EntityTypes.DROWNED.create(level, EntitySpawnReason.MOB_SUMMONED);
            drowned.snapTo(h.absoluteVec(new Vec3(3, 1, 3)));

            // The drop list is a mutable ArrayList holding one copper ingot. The assertion expects
            // a listener on the NeoForge bus to have swapped its stack for copper nuggets in
            // place.
            List<ItemEntity> drops = new ArrayList<>(
                    List.of(new ItemEntity(level, drowned.getX(), drowned.getY(), drowned.getZ(), new ItemStack(Items.COPPER_INGOT))));
            NeoForge.EVENT_BUS.post(new LivingDropsEvent(drowned, level.damageSources().generic(), drops, true));
            h.assertTrue(drops.getFirst().getItem().is(Items.COPPER_NUGGET), "drowned drop " + drops.getFirst().getItem());
            h.succeed();
        });

        // The wandering trader spawns only once villages are unlocked, and its offers are checked
        MiteGameTests.add("trading_wandering_trader", 20, h -> {
            MinecraftServer server = h.getLevel().getServer();
            // The original villagesUnlocked flag is saved, so the shared progress can be put back
            // after it is forced off and then on.
            VillageLock.Progress progress = VillageLock.progress(server);
            boolean before = progress.villagesUnlocked;
            BlockPos pos = h.absolutePos(new BlockPos(3, 1, 3));

            progress.villagesUnlocked = false;
            VillageLock.refresh(server);
            // While villages are locked, spawn is expected to return null, meaning the gate
            // refused the trader.
            h.assertTrue(EntityTypes.WANDERING_TRADER.spawn(h.getLevel(), pos, EntitySpawnReason.EVENT) == null,
                    "no wandering trader while villages are locked");

            progress.villagesUnlocked = true;
            VillageLock.refresh(server);
            var trader = EntityTypes.WANDERING_TRADER.spawn(h.getLevel(), pos, EntitySpawnReason.EVENT);

            // Progress and lock are restored before the assertions run, so a failing assertion
            // leaves the saved flag as it was.
            progress.villagesUnlocked = before;
            VillageLock.refresh(server);
            h.assertTrue(trader != null, "a wandering trader once villages are unlocked");
            for (MerchantOffer offer : trader.getOffers()) {
                // A result of emeralds would mean the trader buys items, so any such offer fails,
                // with its cost shown in the message.
                h.assertFalse(offer.getResult().is(Items.EMERALD), "the wandering trader buys " + offer.getBaseCostA());
                h.assertFalse(offer.getResult().is(Items.IRON_PICKAXE) || offer.getResult().isEnchanted(),
                        "the wandering trader sells " + offer.getResult());
            }
            trader.discard();
            h.succeed();
        });

        // Mobs carry no forbidden weapons
        MiteGameTests.add("trading_mob_weapons", 20, h -> {
            ServerLevel level = h.getLevel();
            BlockPos pos = h.absolutePos(new BlockPos(3, 1, 3));

            // Spawned mobs still hold a weapon, but no forbidden one
            for (EntityType<? extends Monster> type : List.of(EntityTypes.WITHER_SKELETON, EntityTypes.VINDICATOR)) {
                Mob mob = type.spawn(level, pos, EntitySpawnReason.SPAWN_ITEM_USE);
                h.assertTrue(gear(mob).isEmpty() && !mob.getMainHandItem().isEmpty(),
                        type + " gear " + gear(mob) + " / " + mob.getMainHandItem());
                mob.discard();
            }

            // MobGear replaces a forbidden weapon put in the main hand
            Object[][] cases = {
                    {EntityTypes.DROWNED, Items.TRIDENT},
                    {EntityTypes.DROWNED, Items.FISHING_ROD},
                    {EntityTypes.PIGLIN, Items.GOLDEN_SPEAR},
                    {EntityTypes.ZOMBIFIED_PIGLIN, Items.GOLDEN_SPEAR},
                    {EntityTypes.VINDICATOR, Items.IRON_AXE},
                    {EntityTypes.WITHER_SKELETON, Items.STONE_SWORD}
            };
            for (Object[] c : cases) {
                Mob mob = (Mob) ((EntityType<?>) c[0]).create(level, EntitySpawnReason.MOB_SUMMONED);
                mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack((Item) c[1]));
                MobGear.equip(mob, 1L, RandomSource.create(0L));
                h.assertTrue(gear(mob).isEmpty(), c[0] + " keeps " + gear(mob));
            }
            h.succeed();
        });

        // The mod's zombies spawn without leader bonus, reinforcements or forbidden gear
        MiteGameTests.add("trading_mite_zombie_spawn", 20, h -> {
            ServerLevel level = h.getLevel();
            // Hard difficulty with very large day and inhabited times and a full moon factor
            // pushes regional difficulty to its top, so difficulty-scaled spawn bonuses are as
            // likely as they get.
            net.minecraft.world.DifficultyInstance hard =
                    new net.minecraft.world.DifficultyInstance(net.minecraft.world.Difficulty.HARD, 10_000_000L, 10_000_000L, 1.0F);
            for (EntityType<? extends MiteZombie> type : List.of(
                    MobContent.GHOUL.get(), MobContent.WIGHT.get(), MobContent.REVENANT.get())) {
                // Spawn bonuses are random, so each zombie type is finalized 100 times to make a
                // missed bonus or item unlikely to slip through.
                for (int i = 0; i < 100; i++) {
                    Mob mob = type.create(level, EntitySpawnReason.NATURAL);
                    mob.snapTo(h.absoluteVec(new Vec3(3, 1, 3)));
                    // finalizeMobSpawn runs the spawn finalization with no group data, then
                    // MobGear.equip filters the result, matching the order of a natural spawn.
                    net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(mob, level, hard, EntitySpawnReason.NATURAL, null);
                    MobGear.equip(mob, 1L, mob.getRandom());

                    // The vanilla leader bonus is looked up by its modifier id on max health, and
                    // the reinforcement chance must be exactly 0.0.
                    h.assertTrue(mob.getAttribute(Attributes.MAX_HEALTH)
                            .getModifier(Identifier.withDefaultNamespace("leader_zombie_bonus")) == null, type + " leader bonus");
                    h.assertValueEqual(mob.getAttributeValue(Attributes.SPAWN_REINFORCEMENTS_CHANCE), 0.0, "reinforcement chance");
                    h.assertTrue(gear(mob).isEmpty(), type + " gear " + gear(mob));

                    // A revenant always wears a rusted iron chestplate.
                    if (mob instanceof Revenant) {
                        h.assertTrue(mob.getItemBySlot(EquipmentSlot.CHEST)
                                        .is(CombatContent.armorItem(Material.RUSTED_IRON, ArmorType.CHESTPLATE, true)),
                                "revenant chest " + mob.getItemBySlot(EquipmentSlot.CHEST));
                    }
                }
            }
            h.succeed();
        });

        // Piglin bartering and iron golem loot give no iron
        MiteGameTests.add("trading_golem_and_barter_loot", 20, h -> {
            ServerLevel level = h.getLevel();
            // Loot tables are read from the server's reloadable registries, so data pack overrides
            // apply.
            var tables = level.getServer().reloadableRegistries();

            Mob piglin = EntityTypes.PIGLIN.create(level, EntitySpawnReason.MOB_SUMMONED);
            LootTable barter = tables.getLootTable(BuiltInLootTables.PIGLIN_BARTERING);
            LootParams barterParams = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, piglin)
                    .create(LootContextParamSets.PIGLIN_BARTER);
            Set<Item> banned = Set.of(Items.IRON_NUGGET, Items.OBSIDIAN, Items.IRON_BOOTS, Items.DRIED_GHAST);
            // Bartering rolls are random, so the table is sampled 1000 times to reach rare
            // entries.
            for (int i = 0; i < 1000; i++) {
                for (ItemStack stack : barter.getRandomItems(barterParams)) {
                    h.assertFalse(banned.contains(stack.getItem()), "barter gives " + stack);
                }
            }

            Mob golem = EntityTypes.IRON_GOLEM.create(level, EntitySpawnReason.MOB_SUMMONED);
            golem.snapTo(h.absoluteVec(new Vec3(3, 1, 3)));
            // The golem's loot parameters include the entity, origin and a generic damage source,
            // but no killing player.
            LootParams golemParams = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, golem)
                    .withParameter(LootContextParams.ORIGIN, golem.position())
                    .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic())
                    .create(LootContextParamSets.ENTITY);
            // Without a player kill the golem drops neither ingots nor nuggets.
            int nuggets = 0;
            for (ItemStack stack : tables.getLootTable(EntityTypes.IRON_GOLEM.getDefaultLootTable().orElseThrow())
                    .getRandomItems(golemParams)) {
                h.assertFalse(stack.is(Items.IRON_INGOT), "iron golem drops ingots");
                if (stack.is(Items.IRON_NUGGET)) {
                    nuggets += stack.getCount();
                }
            }
            // Nuggets are summed across all stacks, and any nonzero total fails. The message names
            // the test that covers player kills.
            h.assertValueEqual(nuggets, 0,
                    "iron golem nuggets without a player kill (see shortcut_golem_one_nugget)");
            h.succeed();
        });
    }
}
