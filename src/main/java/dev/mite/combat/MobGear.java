package dev.mite.combat;

/**
 * Mob equipment: vanilla spawn gear is swapped for rusted iron, some skeletons get a melee
 * weapon, a leader zombie's health bonus becomes a flat one, and zombies drop nuggets
 * instead of single ingots.
 */
public final class MobGear {
    private MobGear() {}

    /** Vanilla spawn gear to its replacement: iron armor tiers and iron weapons become rusted
     *  iron, the golden spear a golden sword, and a fishing rod is removed. */
    private static final java.util.function.Supplier<java.util.Map<net.minecraft.world.item.Item,
            net.minecraft.world.item.Item>> RUSTED = com.google.common.base.Suppliers.memoize(() -> {
        var map = new java.util.HashMap<net.minecraft.world.item.Item, net.minecraft.world.item.Item>();
        for (var type : CombatContent.PIECES) {
            var slot = type.getSlot();
            // Tier 3 gets the variant passed true, tiers 4 and 5 the one passed false; tiers not
            // listed keep their gear.
            map.put(net.minecraft.world.entity.Mob.getEquipmentForSlot(slot, 3),
                    CombatContent.armorItem(dev.mite.core.Material.RUSTED_IRON, type, true));
            map.put(net.minecraft.world.entity.Mob.getEquipmentForSlot(slot, 4),
                    CombatContent.armorItem(dev.mite.core.Material.RUSTED_IRON, type, false));
            map.put(net.minecraft.world.entity.Mob.getEquipmentForSlot(slot, 5),
                    CombatContent.armorItem(dev.mite.core.Material.RUSTED_IRON, type, false));
        }
        map.put(net.minecraft.world.item.Items.IRON_SWORD,  CombatContent.RUSTED_IRON_SWORD.get());
        map.put(net.minecraft.world.item.Items.IRON_SPEAR,  CombatContent.RUSTED_IRON_SWORD.get());
        map.put(net.minecraft.world.item.Items.IRON_SHOVEL, CombatContent.RUSTED_IRON_DAGGER.get());
        map.put(net.minecraft.world.item.Items.IRON_AXE,    CombatContent.RUSTED_IRON_SWORD.get());
        map.put(net.minecraft.world.item.Items.TRIDENT,     CombatContent.RUSTED_IRON_SWORD.get());
        map.put(net.minecraft.world.item.Items.STONE_SWORD, CombatContent.RUSTED_IRON_SWORD.get());
        map.put(net.minecraft.world.item.Items.GOLDEN_SPEAR, net.minecraft.world.item.Items.GOLDEN_SWORD);
        // Mapping to AIR makes the slot empty, which removes the rod.
        map.put(net.minecraft.world.item.Items.FISHING_ROD, net.minecraft.world.item.Items.AIR);
        return map;
    });

    /** Skeleton melee arming: one in SKELETON_MELEE_ODDS gets a melee weapon; after
     *  SKELETON_BLADE_DAY, one in SKELETON_BLADE_ODDS of those a rusted blade instead of a
     *  wooden club. */
    public static final int SKELETON_BLADE_DAY = 10;
    public static final int SKELETON_MELEE_ODDS = 10;
    public static final int SKELETON_BLADE_ODDS = 2;

    /** Id of the leader zombie's max-health bonus modifier. */
    static final net.minecraft.resources.Identifier LEADER_ID =
            net.minecraft.resources.Identifier.withDefaultNamespace("leader_zombie_bonus");

    public static void equip(net.minecraft.world.entity.Mob mob, long day,
                             net.minecraft.util.RandomSource random) {
        for (var slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            // Items not in the map are left as they are.
            var rusted = RUSTED.get().get(mob.getItemBySlot(slot).getItem());
            if (rusted != null) {
                mob.setItemSlot(slot, new net.minecraft.world.item.ItemStack(rusted));
            }
        }
        if (mob.getMainHandItem().is(net.minecraft.world.item.Items.CROSSBOW)) {
            // Crossbow wielders never drop their crossbow.
            mob.setDropChance(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0f);
        }
        if (mob.getType() == net.minecraft.world.entity.EntityTypes.SKELETON
                && random.nextInt(SKELETON_MELEE_ODDS) == 0) {
            // The blade is only possible from day 11 on, because the test is strictly greater than
            // SKELETON_BLADE_DAY. After that it is a dagger or sword at even odds.
            var weapon = day > SKELETON_BLADE_DAY && random.nextInt(SKELETON_BLADE_ODDS) == 0
                    ? (random.nextBoolean() ? CombatContent.RUSTED_IRON_DAGGER.get() : CombatContent.RUSTED_IRON_SWORD.get())
                    : dev.mite.harvest.HarvestContent.item(dev.mite.core.ToolType.CLUB, dev.mite.core.Material.WOOD);
            mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                    new net.minecraft.world.item.ItemStack(weapon));
        }
        // A leader zombie's multiplied health bonus becomes a flat +1 to +4, at full health.
        var health = mob.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        // Mobs without a max-health attribute are skipped.
        var leader = health == null ? null : health.getModifier(LEADER_ID);
        // Only a multiplied bonus is replaced, so a modifier that is already flat stays as it is
        // when equip runs again.
        if (leader != null && leader.operation() == net.minecraft.world.entity.ai.attributes
                .AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
            health.addOrReplacePermanentModifier(new net.minecraft.world.entity.ai.attributes
                    .AttributeModifier(LEADER_ID, 1 + random.nextInt(4),
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
            // Health is topped up because the new maximum does not raise current health.
            mob.setHealth(mob.getMaxHealth());
        }
    }

    static void onJoin(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        // Only newly spawned mobs on the server, and each only once.
        if (event.loadedFromDisk() || event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob)) return;
        // once guards against giving the same mob gear a second time.
        if (!CombatContent.once(mob)) return;
        long day = dev.mite.core.MoonCalendar.day(event.getLevel().getDefaultClockTime());
        equip(mob, day, mob.getRandom());
        if (mob.getType().getCategory() == net.minecraft.world.entity.MobCategory.MONSTER) {
            dev.mite.entity.ai.MobRules.disenchantGear(mob, mob.getRandom());
        }
    }

    /** Zombies drop a random copper, silver or iron nugget instead of a single iron ingot,
     *  and a copper nugget instead of a single copper ingot. */
    static void onDrops(net.neoforged.neoforge.event.entity.living.LivingDropsEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.monster.zombie.Zombie zombie)) return;
        java.util.List<net.minecraft.world.item.Item> nuggets = java.util.List.of(
                net.minecraft.world.item.Items.COPPER_NUGGET,
                dev.mite.material.MaterialItems.SILVER_NUGGET.get(),
                net.minecraft.world.item.Items.IRON_NUGGET);
        for (var drop : event.getDrops()) {
            // Stacks of more than one ingot stay as they are.
            if (drop.getItem().getCount() > 1) continue; // only single ingots are swapped
            if (drop.getItem().is(net.minecraft.world.item.Items.IRON_INGOT)) {
                drop.setItem(new net.minecraft.world.item.ItemStack(
                        nuggets.get(zombie.getRandom().nextInt(nuggets.size()))));
            } else if (drop.getItem().is(net.minecraft.world.item.Items.COPPER_INGOT)) {
                drop.setItem(new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.COPPER_NUGGET));
            }
        }
    }

    /** Registers the event handlers. */
    static void register() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(MobGear::onJoin);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(MobGear::onDrops);
    }
}
