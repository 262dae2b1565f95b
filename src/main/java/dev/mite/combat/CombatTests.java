package dev.mite.combat;

import dev.mite.core.Material;
import dev.mite.core.ToolType;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.HarvestContent;

import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.neoforge.common.CommonHooks;

/** Combat gametests: weapon damage, full armor sets, horse and turtle armor, wear and mob stats. */
public final class CombatTests {

    private CombatTests() {}

    public static void register() {
        MiteGameTests.add("combat_weapon_damage", 20, h -> {
            h.assertValueEqual(damage(Items.COPPER_SWORD), 7.0,  "copper sword damage");
            h.assertValueEqual(damage(Items.IRON_SWORD),   8.0,  "iron sword damage");
            h.assertValueEqual(damage(Items.GOLDEN_AXE),   5.0,  "golden axe damage");
            // Named tools are looked up by id path; a name with no registered tool fails the test
            // with an exception rather than an assertion.
            h.assertValueEqual(damage(tool("adamantium_sword")), 10.0, "adamantium sword damage");
            // Flint-and-stick tier.
            h.assertValueEqual(damage(tool("flint_knife")),   2.0, "flint knife damage");
            h.assertValueEqual(damage(tool("wooden_cudgel")), 1.0, "wooden cudgel damage");
            h.assertValueEqual(damage(HarvestContent.item(ToolType.CLUB, Material.WOOD)), 2.0, "wooden club damage");
            // Attack speed on a base of 4.0.
            double speed = new net.minecraft.world.item.ItemStack(Items.IRON_SWORD)
                    .get(DataComponents.ATTRIBUTE_MODIFIERS)
                    .compute(Attributes.ATTACK_SPEED, 4.0, EquipmentSlot.MAINHAND);
            // The speed is compared within a tolerance rather than exactly, since modifier sums in
            // doubles need not land exactly on 1.6.
            h.assertTrue(Math.abs(speed - 1.6) < 1e-6, "iron sword attack speed " + speed);
            h.succeed();
        });

        MiteGameTests.add("combat_armor_sets", 40, h -> {
            var iron = h.spawn(EntityTypes.ARMOR_STAND, 2, 1, 2);
            equip(iron, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
            var chain = h.spawn(EntityTypes.ARMOR_STAND, 4, 1, 4);
            equip(chain, Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS, Items.CHAINMAIL_BOOTS);

            // Durability is read from a fresh stack, so it checks the item's registered maximum
            // and not any wear.
            h.assertValueEqual(new ItemStack(Items.IRON_CHESTPLATE).getMaxDamage(), 12800, "iron chestplate durability");
            h.assertValueEqual(new ItemStack(Items.CHAINMAIL_HELMET).getMaxDamage(), 4000, "chainmail helmet durability");

            // Armor values are read once the stands have picked up their equipment.
            h.succeedWhen(() -> {
                h.assertValueEqual(iron.getArmorValue(),  8, "iron plate set armor");
                h.assertValueEqual(chain.getArmorValue(), 6, "chainmail set armor");
            });
        });

        MiteGameTests.add("combat_armor_wear", 20, h -> {
            // One forced wear call on a fresh iron helmet.
            var stand = h.spawn(EntityTypes.ARMOR_STAND, 2, 1, 2);
            stand.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            // A single damage amount of 1 on one slot is expected to cost a fresh iron helmet
            // exactly 100 durability points.
            CommonHooks.onArmorHurt(h.getLevel().damageSources().cactus(),
                    new EquipmentSlot[] { EquipmentSlot.HEAD }, 1f, stand);
            h.assertValueEqual(stand.getItemBySlot(EquipmentSlot.HEAD).getDamageValue(), 100,
                    "iron helmet wear");
            h.succeed();
        });

        MiteGameTests.add("combat_flat_armor", 20, h -> {
            // The second argument is eighths of durability gone: 0 is a new set, 7 leaves one
            // eighth.
            var full = wearing(h, Material.IRON, 0);
            var worn = wearing(h, Material.IRON, 7);

            // Protection meets damage: the loss is only a chance of half a heart. Across 40
            // five-point hits both outcomes must show up.
            int lucky = 0, scratched = 0;
            // Forty tries make it very unlikely that a real chance of either outcome never shows
            // up; a loss of 1 is half a heart.
            for (int i = 0; i < 40; i++) {
                float loss = hit(h, full, 5f);
                h.assertTrue(loss == 0f || loss == 1f, "full iron set loss " + loss);
                if (loss == 0f) lucky++; else scratched++;
            }
            h.assertTrue(lucky > 0 && scratched > 0,
                    "protection >= damage: only a chance of half a heart, " + lucky + " / " + scratched);

            // A heavily worn set lets exactly 3 through.
            float worseDealt = hit(h, worn, 5f);
            h.assertTrue(Math.abs(worseDealt - 3f) < 0.001, "worn iron set loss " + worseDealt);

            var leather = wearing(h, Material.LEATHER, 0);
            // Leather gives only 2 armor, so a 5-point hit still does 3 damage.
            h.assertValueEqual(leather.getArmorValue(), 2, "leather set armor (M9)");
            float vanilla = hit(h, leather, 5f);
            h.assertTrue(Math.abs(vanilla - 3f) < 0.001, "leather set loss");
            h.assertValueEqual(new ItemStack(Items.LEATHER_CHESTPLATE).getMaxDamage(), 1600,
                    "leather chestplate durability");
            h.succeed();
        });

        MiteGameTests.add("combat_armor_wear_rules", 20, h -> {
            // Only the count of damaged pieces matters here, not how much each one lost.
            var p = wearing(h, Material.IRON, 0);
            hit(h, p, 5f);
            // One hit wears a single piece, not the whole set.
            long damaged = CombatContent.PIECES.stream()
                    .filter(t -> p.getItemBySlot(t.getSlot()).isDamaged()).count();
            h.assertValueEqual((int) damaged, 1, "pieces worn by one hit");

            var srcs = h.getLevel().damageSources();
            // An ordinary hit leaves a nearly worn out helmet one point short of breaking.
            h.assertValueEqual(standWear(h, Items.IRON_HELMET, 50, srcs.cactus()),
                    new ItemStack(Items.IRON_HELMET).getMaxDamage() - 1, "worn out helmet kept");
            // Lava destroys metal and fire destroys leather; fire does not wear metal and lava
            // does not wear adamantium.
            h.assertValueEqual(standWear(h, Items.IRON_HELMET, 50, srcs.lava()), -1, "lava destroys metal");
            h.assertValueEqual(standWear(h, Items.LEATHER_HELMET, 50, srcs.inFire()), -1, "fire destroys leather");
            h.assertValueEqual(standWear(h, Items.IRON_HELMET, 0, srcs.inFire()), 0, "fire does not wear metal (R178)");
            h.assertValueEqual(standWear(h,
                            CombatContent.armorItem(Material.ADAMANTIUM, ArmorType.HELMET, false), 0, srcs.lava()),
                    0, "lava does not wear adamantium");
            // Leather with full durability left loses 100 points to fire, the same as iron does to
            // a cactus hit.
            h.assertValueEqual(standWear(h, Items.LEATHER_HELMET, 0, srcs.inFire()), 100, "fire wears leather");
            h.succeed();
        });

        MiteGameTests.add("combat_horse_and_turtle", 20, h -> {
            // Horse armor is read on the body slot; the base is 0, so the result is the bonus
            // alone.
            h.assertTrue(Math.abs(bonus(Items.IRON_HORSE_ARMOR,    EquipmentSlot.BODY) - 4.0) < 1e-6, "iron horse armor");
            h.assertTrue(Math.abs(bonus(Items.LEATHER_HORSE_ARMOR, EquipmentSlot.BODY) - 1.0) < 1e-6, "leather horse armor");
            // The turtle shell protects like a copper helmet.
            h.assertTrue(Math.abs(bonus(Items.TURTLE_HELMET, EquipmentSlot.HEAD)
                    - CombatFormulas.pieceProtection(5, Material.COPPER, false)) < 1e-6, "turtle shell");
            h.assertValueEqual(new ItemStack(Items.TURTLE_HELMET).getMaxDamage(), 4000, "turtle shell durability");
            h.succeed();
        });

        MiteGameTests.add("combat_mob_stats", 20, h -> {
            var zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
            var skeleton = h.spawn(EntityTypes.SKELETON, 4, 1, 4);
            // The skeleton is checked for both max and current health so a lowered maximum must
            // also show in its spawn health.
            h.assertValueEqual(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 5.0, "zombie attack damage");
            h.assertValueEqual(skeleton.getMaxHealth(), 6f, "skeleton max health");
            h.assertValueEqual(skeleton.getHealth(), 6f, "skeleton health");
            h.succeed();
        });
    }

    /** The item's main-hand attack damage on a base of 1. */
    static double damage(Item item) {
        return new ItemStack(item).get(DataComponents.ATTRIBUTE_MODIFIERS)
                .compute(Attributes.ATTACK_DAMAGE, 1.0, EquipmentSlot.MAINHAND);
    }

    private static double bonus(Item item, EquipmentSlot slot) {
        return new ItemStack(item).get(DataComponents.ATTRIBUTE_MODIFIERS)
                .compute(Attributes.ARMOR, 0.0, slot);
    }

    /** A full set of the material with the given share of durability gone, modifiers applied. */
    static net.minecraft.server.level.ServerPlayer wearing(
            net.minecraft.gametest.framework.GameTestHelper h, Material material, int eighths) {
        var p = dev.mite.metabolism.MetabolismTests.player(h);
        for (var t : CombatContent.PIECES) {
            ItemStack stack = new ItemStack(CombatContent.armorItem(material, t, false));
            // Integer maths truncates: a max of 12800 with 7 eighths gives 11200 damage, leaving
            // 1600.
            stack.setDamageValue(stack.getMaxDamage() * eighths / 8);
            p.setItemSlot(t.getSlot(), stack);
            // Modifiers are added by hand because the item is set directly in the slot, so the
            // change is seen at once and not after an equipment tick.
            stack.forEachModifier(t.getSlot(), (attr, mod) ->
                    p.getAttribute(attr).addOrUpdateTransientModifier(mod));
        }
        return p;
    }

    /** Heals the player, deals one cactus hit of the given damage and returns the health lost. */
    private static float hit(net.minecraft.gametest.framework.GameTestHelper h,
            net.minecraft.server.level.ServerPlayer p, float damage) {
        p.setHealth(p.getMaxHealth());
        // Resetting the cooldown makes each call a full hit; otherwise repeated hits in the same
        // tick could be partly or wholly ignored.
        p.damageCooldownTime = 0;
        float before = p.getHealth();
        p.hurtServer(h.getLevel(), h.getLevel().damageSources().cactus(), damage);
        // Health is reset first, so the result is the loss from this hit alone and never capped by
        // earlier hits.
        return before - p.getHealth();
    }

    /** One hurt-armor call on a stand wearing the given head piece; -1 when it broke. */
    private static int standWear(GameTestHelper h, Item helmet, int left,
                                 net.minecraft.world.damagesource.DamageSource source) {
        var stand = h.spawn(EntityTypes.ARMOR_STAND, 2, 1, 2);
        ItemStack stack = new ItemStack(helmet);
        // When left is 0 the stack stays fresh; otherwise exactly left points remain before it
        // breaks.
        if (left > 0) stack.setDamageValue(stack.getMaxDamage() - left);
        stand.setItemSlot(EquipmentSlot.HEAD, stack);
        CommonHooks.onArmorHurt(source, new EquipmentSlot[] { EquipmentSlot.HEAD }, 1f, stand);
        ItemStack after = stand.getItemBySlot(EquipmentSlot.HEAD);
        // The stand is removed so repeated calls at the same spot don't pile up entities.
        stand.discard();
        // An empty slot after the call means the helmet broke.
        return after.isEmpty() ? -1 : after.getDamageValue();
    }

    private static void equip(ArmorStand stand, Item head, Item chest, Item legs, Item feet) {
        stand.setItemSlot(EquipmentSlot.HEAD,  new ItemStack(head));
        stand.setItemSlot(EquipmentSlot.CHEST, new ItemStack(chest));
        stand.setItemSlot(EquipmentSlot.LEGS,  new ItemStack(legs));
        stand.setItemSlot(EquipmentSlot.FEET,  new ItemStack(feet));
    }

    /** The registered tool whose item id path is the given name. */
    private static Item tool(String name) {
        return dev.mite.harvest.HarvestContent.TOOLS.stream()
                .filter(t -> t.item().getId().getPath().equals(name))
                .findFirst().orElseThrow().item().get();
    }
}
