/*
 * Checks the combat rules through posted events, attribute values, item damage values and saved
 * arrow data. The rules covered are flat player armour, fire ignoring metal, wear on hit, worn and
 * mob armour, tamed wolf health, arrow damage and breakage, trident damage, one-time mob gear
 * rules and the happy ghast mount gate. The damage checks share LEVEL and go through taken, which
 * resets health and the hurt cooldown so that each hit is measured on its own. The listed game
 * tests also run from here.
 */
package dev.mite.combat;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.core.Material;
import dev.mite.metabolism.MetabolismTests;
import java.util.List;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.triggers.ChangeDimensionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.Test;

/** J26: weapons, armour, archery, mob gear, armour hazards and the post-dragon gate. */
class CombatTest {
    /**
     * One server level shared by every test in the class, created when the class loads.
     */
    private static final ServerLevel LEVEL = Host.level();

    static {
        // The vanilla data pack's fire tag (its members that the stand-in holds); the mod's data holds no such tag.
        var types = BuiltInRegistries.registry(Registries.DAMAGE_TYPE);
        // The tag is bound only while it is empty, so an existing binding is kept. The fire checks
        // below use inFire and lava.
        if (!types.getTagOrEmpty(DamageTypeTags.IS_FIRE).iterator().hasNext())
            types.bindTag(DamageTypeTags.IS_FIRE, List.of(types.getOrThrow(DamageTypes.IN_FIRE), types.getOrThrow(DamageTypes.LAVA)));
    }

    /** Archery's join rule: a fresh arrow joins the level; the stand-in loads no chunk with an arrow in it, so that
     *  join is handed to the rule as the chunk load would post it. */
    private static void join(AbstractArrow arrow, boolean loaded) {
        // A fresh arrow goes through addFreshEntity, which posts the join event the usual way. A
        // loaded arrow instead calls the private static Archery.onJoin by reflection, with
        // loadedFromDisk set to true.
        if (!loaded) {
            LEVEL.addFreshEntity(arrow);
            return;
        }
        try {
            var m = Archery.class.getDeclaredMethod("onJoin", EntityJoinLevelEvent.class);
            m.setAccessible(true);
            m.invoke(null, new EntityJoinLevelEvent(arrow, LEVEL, loaded));
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup or call fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    @Test
    void ownGameTests() {
        // Each name is run as a game test through Host.gameTest.
        for (String t : List.of("combat_weapon_damage", "combat_modern_weapons", "combat_armor_wear",
                "combat_horse_and_turtle", "combat_bows", "combat_arrow_recovered_from_mob",
                "combat_zombie_ingot_drops", "combat_silver_poison_ward", "combat_mob_stats", "combat_trident_difficulty",
                "combat_rusted_iron",
                "combat_flat_armor", "combat_armor_sets", "combat_worn_armor", "combat_chainmail",
                "combat_arrow_damage", "combat_arrow_block_impact", "combat_spawn_rules_once", "trading_mob_weapons"))
            Host.gameTest(t);
    }

    /**
     * Each piece's damage is set to eighths/8 of its maximum, multiplying before dividing. For
     * example, 4 eighths of 240 gives 120, and 0 gives a new piece.
     */
    private static ServerPlayer wearing(GameTestHelper h, Material m, int eighths) {
        ServerPlayer p = MetabolismTests.player(h);
        for (ArmorType t : CombatContent.PIECES) {
            ItemStack s = new ItemStack(CombatContent.armorItem(m, t, false));
            s.setDamageValue(s.getMaxDamage() * eighths / 8);
            p.setItemSlot(t.getSlot(), s);
        }
        return p;
    }

    /** One hit at full health; returns the health it took. */
    private static float taken(LivingEntity e, DamageSource src, float damage) {
        // Health is reset to the maximum, so the result does not depend on earlier hits.
        e.setHealth(e.getMaxHealth());
        e.damageCooldownTime = 0; // a separate later hit, past the last one's hurt invulnerability
        e.hurtServer(LEVEL, src, damage);
        // The health taken is the maximum health minus what remains.
        return e.getMaxHealth() - e.getHealth();
    }

    @Test
    void playerArmourIsFlatAndFireIgnoresMetal() {
        GameTestHelper h = Host.area();
        ServerPlayer iron = wearing(h, Material.IRON, 0);
        int zero = 0, one = 0;
        // Sixty hits of 5 are made. The assertion after the loop fails if either outcome, 0 or 1,
        // never shows up.
        for (int i = 0; i < 60; i++) {
            float t = taken(iron, LEVEL.damageSources().cactus(), 5f);
            assertTrue(t == 0f || t == 1f, "full iron lets 0 or 1 through, got " + t);
            if (t == 0f) zero++; else one++;
        }
        assertTrue(zero > 0 && one > 0, "half-heart chance: " + zero + "/" + one);
        double armor = iron.getAttributeValue(Attributes.ARMOR);
        // Above the protection, damage is reduced by exactly the armour value. For example, an
        // armour value of 10 would let 2 of 12 through.
        assertEquals(12f - armor, taken(iron, LEVEL.damageSources().cactus(), 12f), 1e-4, "flat subtraction above protection");
        // Fire: the metal set (a fresh one, unworn by the blows above) counts for nothing, leather still protects.
        assertEquals(4f, taken(wearing(h, Material.IRON, 0), LEVEL.damageSources().inFire(), 4f), 1e-6);
        ServerPlayer leather = wearing(h, Material.LEATHER, 0);
        assertTrue(taken(leather, LEVEL.damageSources().inFire(), 4f) < 4f, "leather protects from fire");
        // Mobs keep the default reduction for blows; only fire is replaced.
        var zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        // The vanilla formula is the baseline: a zombie's result must equal it exactly.
        float vanilla = CombatRules.getDamageAfterAbsorb(zombie, 5f, LEVEL.damageSources().cactus(), zombie.getArmorValue(), 0f);
        assertEquals(vanilla, taken(zombie, LEVEL.damageSources().cactus(), 5f), 1e-6, "no listener for mob blows");
    }

    @Test
    void armourWearOnHit() {
        GameTestHelper h = Host.area();
        ServerPlayer p = wearing(h, Material.IRON, 0);
        taken(p, LEVEL.damageSources().cactus(), 4f);
        long worn = CombatContent.PIECES.stream().filter(t -> p.getItemBySlot(t.getSlot()).isDamaged()).count();
        // A single hit of 4 damages exactly one piece, and the total damage across all pieces is
        // 100.
        assertEquals(1, worn, "a player's hit wears one piece");
        assertEquals(100, CombatContent.PIECES.stream().mapToInt(t -> p.getItemBySlot(t.getSlot()).getDamageValue()).sum());

        // An armour stand wears the helmet, so each hazard is checked on a non-player wearer.
        var stand = h.spawn(EntityTypes.ARMOR_STAND, 1, 1, 1);
        assertEquals(100, wear(stand, Items.IRON_HELMET, 0, LEVEL.damageSources().cactus()));
        assertEquals(0, wear(stand, Items.IRON_HELMET, 0, LEVEL.damageSources().inFire()), "fire does not wear metal");
        assertEquals(1000, wear(stand, Items.IRON_HELMET, 0, LEVEL.damageSources().lava()));
        assertEquals(100, wear(stand, Items.LEATHER_HELMET, 0, LEVEL.damageSources().inFire()), "fire wears leather");
        assertEquals(0, wear(stand, CombatContent.armorItem(Material.ADAMANTIUM, ArmorType.HELMET, false), 0,
                LEVEL.damageSources().lava()), "lava spares adamantium");
        // A nearly broken piece stops one point short of breaking, except where the hazard destroys it.
        ItemStack helmet = new ItemStack(Items.IRON_HELMET);
        int max = helmet.getMaxDamage();
        stand.setItemSlot(EquipmentSlot.HEAD, helmet);
        // Only 50 points are left, so the 100 points of cactus wear would break the piece, but it
        // is expected to stop at max - 1.
        helmet.setDamageValue(max - 50);
        taken(stand, LEVEL.damageSources().cactus(), 4f);
        assertEquals(max - 1, stand.getItemBySlot(EquipmentSlot.HEAD).getDamageValue());
        taken(stand, LEVEL.damageSources().lava(), 4f);
        assertTrue(stand.getItemBySlot(EquipmentSlot.HEAD).isEmpty(), "lava destroys metal");
    }

    /**
     * The stack is equipped with the given damage, hit once for 4, and then read back. The result
     * is the damage this single hit added to that same stack.
     */
    private static int wear(LivingEntity e, Item item, int damage, DamageSource src) {
        ItemStack s = new ItemStack(item);
        s.setDamageValue(damage);
        e.setItemSlot(EquipmentSlot.HEAD, s);
        taken(e, src, 4f);
        return s.getDamageValue() - damage;
    }

    @Test
    void wornArmourMobArmourAndTamedWolf() {
        ItemStack chest = new ItemStack(Items.IRON_CHESTPLATE);
        // The expected value for an unworn iron chestplate. At three quarters of its maximum
        // damage, half of it should remain.
        double full = CombatFormulas.pieceProtection(8, Material.IRON, false);
        assertEquals(full, armorOf(chest), 1e-6, "a new piece keeps its value");
        chest.setDamageValue(chest.getMaxDamage() * 3 / 4);
        assertEquals(full / 2, armorOf(chest), 1e-6, "75 % worn gives half");

        GameTestHelper h = Host.area();
        var zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
        ItemStack fresh = new ItemStack(Items.IRON_CHESTPLATE);
        double base = zombie.getAttributeValue(Attributes.ARMOR);
        zombie.setItemSlot(EquipmentSlot.CHEST, fresh);
        // A mob gets half the piece's value on top of its base armour. Taking the piece off must
        // restore the base value and drop the MOB_ARMOR_ID modifier.
        assertEquals(base + full / 2, zombie.getAttributeValue(Attributes.ARMOR), 1e-6, "a mob counts half of a piece");
        zombie.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        assertEquals(base, zombie.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertFalse(zombie.getAttribute(Attributes.ARMOR).hasModifier(CombatContent.MOB_ARMOR_ID));

        var wolf = h.spawn(EntityTypes.WOLF, 4, 1, 4);
        ServerPlayer owner = MetabolismTests.player(h);
        // The wolf is tamed twice. The second time checks that taming an already tame wolf is not
        // refused and that its health stays at 12 rather than stacking.
        for (int i = 0; i < 2; i++) {
            assertFalse(NeoForge.EVENT_BUS.post(new AnimalTameEvent(wolf, owner)).isCanceled());
            wolf.tame(owner);
            assertEquals(12.0, wolf.getMaxHealth(), 1e-6, "tamed wolf health, tame " + i);
        }
    }

    private static double armorOf(ItemStack stack) {
        // The ARMOR total comes from the stack's own attribute modifiers for the chest slot,
        // starting from 0.
        return stack.getAttributeModifiers().compute(Attributes.ARMOR, 0, EquipmentSlot.CHEST);
    }

    private static double baseDamage(AbstractArrow arrow) {
        // The arrow is saved to a tag and "damage" is read back. A missing key gives -1, which
        // matches no expected value.
        var out = TagValueOutput.createWithContext(net.minecraft.util.ProblemReporter.DISCARDING, LEVEL.registryAccess());
        arrow.saveWithoutId(out);
        return out.buildResult().getDoubleOr("damage", -1);
    }

    private static Arrow arrow(Item item) {
        // Spawned high at y 100. Pickup ALLOWED is the case where breakage applies; CREATIVE_ONLY
        // is checked separately below.
        Arrow a = new Arrow(LEVEL, 0, 100, 0, new ItemStack(item), null);
        a.pickup = AbstractArrow.Pickup.ALLOWED;
        return a;
    }

    @Test
    void archeryDamageBreakageAndTrident() {
        // Each pair is an arrow item and the base damage it should have after a fresh join.
        for (var c : List.of(new Object[] {Items.ARROW, 1.0}, new Object[] {Archery.arrow(Material.OBSIDIAN), 1.5},
                new Object[] {Archery.arrow(Material.IRON), 2.5}, new Object[] {Archery.arrow(Material.ADAMANTIUM), 3.5},
                new Object[] {Items.TIPPED_ARROW, 1.0})) {
            Arrow a = arrow((Item) c[0]);
            join(a, false);
            assertEquals((double) c[1], baseDamage(a), 1e-9, c[0].toString());
        }
        GameTestHelper h = Host.area();
        Arrow mobs = arrow(Archery.arrow(Material.ADAMANTIUM));
        mobs.setOwner(h.spawn(EntityTypes.SKELETON, 1, 1, 1));
        join(mobs, false);
        Arrow loaded = arrow(Archery.arrow(Material.ADAMANTIUM));
        join(loaded, true);
        // 2.0 is the damage left unchanged: a skeleton's arrow and a reloaded arrow do not get the
        // adamantium tip's 3.5.
        assertEquals(2.0, baseDamage(mobs), 1e-9, "a mob's arrow keeps its damage");
        assertEquals(2.0, baseDamage(loaded), 1e-9, "a loaded arrow keeps its damage");

        // Block hits: a flint arrow breaks about 70 % of the time, an arrow rolls once only.
        var hit = new BlockHitResult(Vec3.ZERO, Direction.UP, BlockPos.ZERO, false);
        int broken = 0;
        // Over 1000 trials, the 640 to 760 window surrounds 700. A cancelled first impact means
        // the arrow broke and must be removed. An arrow that survives its first impact must not be
        // cancelled on a second impact.
        for (int i = 0; i < 1000; i++) {
            Arrow a = arrow(Items.ARROW);
            if (NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(a, hit)).isCanceled()) {
                broken++;
                assertTrue(a.isRemoved());
            } else assertFalse(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(a, hit)).isCanceled(), "second impact");
        }
        assertTrue(broken > 640 && broken < 760, "flint arrows broken " + broken);
        Arrow creative = arrow(Items.ARROW);
        creative.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        // An arrow only a creative player can pick up is never broken, over 20 impacts.
        for (int i = 0; i < 20; i++) assertFalse(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(creative, hit)).isCanceled());
        assertFalse(Archery.recovers(null, LEVEL.getRandom(), 1f), "unknown tips never recover");

        // Thrown tridents deal the iron spear's damage: 8 becomes 6 on a mob.
        var drowned = h.spawn(EntityTypes.DROWNED, 3, 1, 3);
        // The damage source is a thrown trident owned by a drowned, hitting a zombie.
        var src = LEVEL.damageSources().trident(new ThrownTrident(LEVEL, drowned, new ItemStack(Items.TRIDENT)), drowned);
        var zombie = h.spawn(EntityTypes.ZOMBIE, 4, 1, 4);
        var e = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(zombie, new DamageContainer(src, 8f)));
        assertEquals(6f, e.getAmount(), 1e-6);
        // The trident's wear per attack must equal the spear's.
        assertEquals(dev.mite.core.Formulas.attackWear(dev.mite.core.ToolType.SPEAR),
                new ItemStack(Items.TRIDENT).get(DataComponents.WEAPON).itemDamagePerAttack(), "a trident wears like a spear");
    }

    @Test
    void mobSpawnGearIsRustedOnce() {
        // A naturally spawned zombie joining the level goes through the gear rules. The iron sword
        // becomes rusted, the fishing rod is removed and the leather helmet stays.
        var zombie = EntityTypes.ZOMBIE.create(LEVEL, EntitySpawnReason.NATURAL);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        zombie.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.FISHING_ROD));
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        LEVEL.addFreshEntity(zombie);
        assertTrue(zombie.getMainHandItem().is(CombatContent.RUSTED_IRON_SWORD.get()));
        assertTrue(zombie.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty(), "fishing rod removed");
        assertTrue(zombie.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET), "unlisted gear kept");
        // The same zombie after a portal trip joins again with its gear.
        var travelled = EntityTypes.ZOMBIE.create(LEVEL, EntitySpawnReason.DIMENSION_TRAVEL);
        // restoreFrom copies the first zombie's state before it joins. The iron sword set
        // afterwards must survive that join.
        travelled.restoreFrom(zombie);
        travelled.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        LEVEL.addFreshEntity(travelled);
        assertTrue(travelled.getMainHandItem().is(Items.IRON_SWORD), "gear rules run once");
    }

    @Test
    void happyGhastNeedsTheDragon() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        var ghast = h.spawn(EntityTypes.HAPPY_GHAST, 2, 1, 2);
        var pig = h.spawn(EntityTypes.PIG, 4, 1, 4);
        // Mounting the ghast is refused and exactly one message is sent to the player.
        assertTrue(NeoForge.EVENT_BUS.post(new EntityMountEvent(p, ghast, LEVEL, true)).isCanceled());
        assertEquals(1, p.receivedMessages().size());
        assertFalse(NeoForge.EVENT_BUS.post(new EntityMountEvent(p, ghast, LEVEL, false)).isCanceled(), "dismounting");
        assertFalse(NeoForge.EVENT_BUS.post(new EntityMountEvent(p, pig, LEVEL, true)).isCanceled(), "other mounts");
        // The advancement has the PostDragon.KILL_DRAGON id and a "killed" criterion. Adding it to
        // the server is not enough; only awarding that criterion lifts the gate.
        var dragon = Advancement.Builder.advancement()
                .addCriterion("killed", ChangeDimensionTrigger.TriggerInstance.changedDimensionTo(net.minecraft.world.level.Level.END))
                .build(PostDragon.KILL_DRAGON);
        Host.server().getAdvancements().add(dragon);
        assertTrue(NeoForge.EVENT_BUS.post(new EntityMountEvent(p, ghast, LEVEL, true)).isCanceled(), "not yet killed");
        p.getAdvancements().award(dragon, "killed");
        assertFalse(NeoForge.EVENT_BUS.post(new EntityMountEvent(p, ghast, LEVEL, true)).isCanceled());
        // After the award, crafting a netherite ingot is not refused either.
        assertNull(PostDragon.craftRefusal(p, new ItemStack(Items.NETHERITE_INGOT)));
    }
}
