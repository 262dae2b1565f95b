package dev.mite.combat;

import com.google.common.base.Suppliers;

import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.core.ToolType;
import dev.mite.enchanting.EnchantmentEffects;
import dev.mite.enchanting.MiteEnchantments;
import dev.mite.underworld.UnderworldContent;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.DeferredItem;

import org.jspecify.annotations.Nullable;

/**
 * Bows scale projectile velocity by material; arrows carry a tip material that sets their damage
 * and their chance to survive for pickup (vanilla, tipped and spectral arrows count as flint).
 * Silver arrows can be recognised on hit. Thrown tridents wear like a spear attack and deal the
 * iron spear's damage; bows, crossbows and tridents get new default components.
 */
public final class Archery {
    private Archery() {}

    /** The mite bow: its material scales the projectile velocity. */
    public static final class MiteBow extends BowItem {
        public final Material material;

        public MiteBow(Properties p, Material material) {
            super(p);
            this.material = material;
        }

        @Override
        protected void shootProjectile(
                LivingEntity shooter, Projectile projectile, int index,
                float velocity, float spread, float angle, @Nullable LivingEntity target) {
            // Only the velocity changes; spread and angle stay as given.
            super.shootProjectile(shooter, projectile, index,
                    velocity * CombatFormulas.bowVelocity(material), spread, angle, target);
        }
    }

    public static final DeferredItem<MiteBow> ANCIENT_METAL_BOW = bow(Material.ANCIENT_METAL);
    public static final DeferredItem<MiteBow> MITHRIL_BOW = bow(Material.MITHRIL);

    private static DeferredItem<MiteBow> bow(Material material) {
        return CombatContent.ITEMS.registerItem(
                material.id() + "_bow",
                p -> new MiteBow(
                        p.durability(CombatFormulas.bowDurability(material)).enchantable(1),
                        material));
    }

    /** Arrow items by tip material; vanilla's arrow is the flint one. */
    public static final Map<Material, Supplier<Item>> ARROWS = new EnumMap<>(Material.class);

    public static final List<DeferredItem<ArrowItem>> NEW_ARROWS;

    static {
        // The vanilla arrow counts as the flint tip so it has an entry in the map.
        ARROWS.put(Material.FLINT, () -> Items.ARROW);
        ARROWS.put(Material.ANCIENT_METAL, UnderworldContent.ANCIENT_METAL_ARROW::get);

        // Registering inside the stream also fills ARROWS, so the map is complete once this block
        // ends.
        NEW_ARROWS = List.of(
                        Material.OBSIDIAN,
                        Material.COPPER,
                        Material.SILVER,
                        Material.GOLD,
                        Material.RUSTED_IRON,
                        Material.IRON,
                        Material.MITHRIL,
                        Material.ADAMANTIUM)
                .stream()
                .map(m -> {
                    DeferredItem<ArrowItem> item = CombatContent.ITEMS.registerItem(
                            CombatContent.prefix(m) + "_arrow", ArrowItem::new);
                    ARROWS.put(m, item::get);
                    return item;
                })
                .toList();
    }

    public static Item arrow(Material tip) {
        // A material with no arrow has no entry, so get returns null and this throws.
        return ARROWS.get(tip).get();
    }

    /**
     * Memoized because the suppliers may only resolve once items are registered; building it
     * earlier would fail.
     */
    private static final Supplier<Map<Item, Material>> TIPS = Suppliers.memoize(() -> {
        Map<Item, Material> map = new HashMap<>();
        ARROWS.forEach((m, item) -> map.put(item.get(), m));
        // Tipped and spectral arrows count as flint for damage and recovery.
        map.put(Items.TIPPED_ARROW, Material.FLINT);
        map.put(Items.SPECTRAL_ARROW, Material.FLINT);
        return map;
    });

    /** The tip material of an arrow stack; null for arrows without a known tip. */
    public static @Nullable Material tip(ItemStack arrow) {
        return TIPS.get().get(arrow.getItem());
    }

    public static boolean isSilverArrow(@Nullable Entity direct) {
        // Uses the pickup stack, so the tip is the one the arrow was fired from.
        return direct instanceof AbstractArrow a && tip(a.getPickupItemStackOrigin()) == Material.SILVER;
    }

    // Newly spawned arrows not shot by mobs take their base damage from the tip; player-thrown
    // tridents are worn once.

    private static void onJoin(EntityJoinLevelEvent event) {
        // Arrows loaded from disk already have their damage and wear; only new spawns are handled.
        if (event.loadedFromDisk() || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        // Mob arrows keep their own damage.
        if (arrow.getOwner() instanceof Mob) {
            return;
        }
        if (arrow instanceof ThrownTrident
                && arrow.getOwner() instanceof Player
                && CombatContent.once(arrow)) {
            // Wear the thrown trident like a spear attack, less one point.
            wearThrown(arrow.getPickupItemStackOrigin());
        }
        Material tip = tip(arrow.getPickupItemStackOrigin());
        if (tip != null) {
            // Arrows without a known tip keep their default base damage.
            arrow.setBaseDamage(CombatFormulas.arrowDamage(tip));
        }
    }

    /** Applies spear attack wear to a thrown trident, never breaking it. */
    public static void wearThrown(ItemStack trident) {
        if (!trident.isDamageableItem()) {
            return;
        }
        // One point less than a spear hit; the min below stops at one durability left, so it never
        // breaks.
        int wear = Formulas.attackWear(ToolType.SPEAR) - 1;
        trident.setDamageValue(Math.min(trident.getMaxDamage() - 1, trident.getDamageValue() + wear));
    }

    /** Rolls whether an arrow with the given tip survives for pickup; unknown tips never do. */
    public static boolean recovers(@Nullable Material tip, RandomSource random, float bonus) {
        // The bonus is added to the base chance; a sum of 1 or more always recovers.
        return tip != null && random.nextFloat() < CombatFormulas.arrowRecovery(tip) + bonus;
    }

    /** Recovery bonus from the shooting weapon's enchantments. */
    public static float recoveryBonus(AbstractArrow arrow) {
        var weapon = arrow.getWeaponItem();
        return weapon == null
                ? 0
                : EnchantmentEffects.value(weapon, MiteEnchantments.ARROW_RECOVERY_EFFECT);
    }

    /** A pickup-allowed arrow hitting a block may break instead of sticking. */
    private static void onImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)
                || arrow.level().isClientSide()
                || arrow.pickup != AbstractArrow.Pickup.ALLOWED
                || event.getRayTraceResult().getType() != HitResult.Type.BLOCK) {
            return;
        }
        Material tip = tip(arrow.getPickupItemStackOrigin());
        // once() keeps a second impact of the same arrow from rolling again.
        if (tip == null || !CombatContent.once(arrow)) {
            return;
        }
        if (!recovers(tip, arrow.getRandom(), recoveryBonus(arrow))) {
            arrow.discard();
            // Cancelling stops the arrow sticking after it is discarded.
            event.setCanceled(true);
        }
    }

    /** A non-piercing arrow that hits an entity may drop back as an item. */
    private static void onArrowHit(LivingDamageEvent.Post event) {
        if (event.getSource().getDirectEntity() instanceof AbstractArrow arrow
                && arrow.pickup == AbstractArrow.Pickup.ALLOWED
                && arrow.getPierceLevel() <= 0
                && event.getEntity().level() instanceof ServerLevel level
                && recovers(tip(arrow.getPickupItemStackOrigin()), arrow.getRandom(), recoveryBonus(arrow))) {
            // One item is dropped at the victim, whatever the stack count.
            event.getEntity().spawnAtLocation(level, arrow.getPickupItemStackOrigin().copyWithCount(1));
        }
    }

    // Thrown tridents deal the iron spear's damage in place of a base of 8, both scaled by
    // difficulty when the victim is a player.

    private static void onTridentHit(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getDirectEntity() instanceof ThrownTrident)) {
            return;
        }
        event.setAmount(tridentDamage(event.getEntity(), event.getSource(), event.getAmount()));
    }

    static float tridentDamage(LivingEntity victim, DamageSource source, float amount) {
        float spear = CombatFormulas.damage(ToolType.SPEAR, Material.IRON);
        // Swaps the scaled base of 8 for the scaled spear damage and keeps any other change to the
        // amount; with no player scaling, 10 becomes 10 - 8 + spear. Clamped at 0.
        return Math.max(0, amount - difficulty(victim, source, 8.0F) + difficulty(victim, source, spear));
    }

    private static float difficulty(LivingEntity victim, DamageSource source, float damage) {
        // The damage type's difficulty scaling applies only to players.
        return victim instanceof Player p
                ? source.type().scaling().getScalingFunction().scaleDamage(
                        source, p, damage, p.level().getDifficulty())
                : damage;
    }

    private static void modifyComponents(ModifyDefaultComponentsEvent event) {
        event.modify(Items.BOW,
                (b, provider, item) -> b.set(DataComponents.MAX_DAMAGE, CombatFormulas.bowDurability(Material.WOOD)));
        // Crossbow durability is a fixed 64, not taken from a material.
        event.modify(Items.CROSSBOW, (b, provider, item) -> b.set(DataComponents.MAX_DAMAGE, CombatFormulas.CROSSBOW_DURABILITY));
        event.modify(Items.TRIDENT, (b, provider, item) -> {
            b.set(DataComponents.ATTRIBUTE_MODIFIERS, CombatContent.weaponAttributes(ToolType.SPEAR, Material.IRON));
            // Durability matches an average-quality iron spear.
            b.set(DataComponents.MAX_DAMAGE, Formulas.toolDurability(ToolType.SPEAR, Material.IRON, Quality.AVERAGE));
            // Attacks wear the trident like a spear.
            b.set(DataComponents.WEAPON, new Weapon(Formulas.attackWear(ToolType.SPEAR), 0));
        });
    }

    static void register(IEventBus modBus) {
        modBus.addListener(Archery::modifyComponents);
        NeoForge.EVENT_BUS.addListener(Archery::onJoin);
        NeoForge.EVENT_BUS.addListener(Archery::onArrowHit);
        NeoForge.EVENT_BUS.addListener(Archery::onImpact);
        NeoForge.EVENT_BUS.addListener(Archery::onTridentHit);
    }
}
