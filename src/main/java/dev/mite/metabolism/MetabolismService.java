package dev.mite.metabolism;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Metabolism;
import dev.mite.enchanting.EnchantmentEffects;
import dev.mite.player.PlayerLevel;
import dev.mite.progression.MiteTriggers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Player metabolism: hunger ticking, eating with the insulin mechanic, action hunger costs,
 * bowl filling and the level-scaled health pool.
 */
public final class MetabolismService {
    private MetabolismService() {}

    static final Identifier LEVEL_HEALTH = MiteMod.id("level_health");
    static final Identifier ZERO_ENERGY = MiteMod.id("zero_energy");
    /** Persistent-data marker on a thrown projectile once its thrower has paid the throw cost. */
    static final String THROW_CHARGED = "hardscrabble:throw_charged";

    /** The metabolism of {@code player} — a throwaway default if it hasn't arrived yet. */
    public static Metabolism get(Player player) {
        // a server player without a connection and without the attachment gets an uncached default
        if (player instanceof ServerPlayer sp && sp.connection == null
                && !player.hasData(MetabolismContent.METABOLISM)) {
            // This default is not stored, so changes made to it are lost.
            return new Metabolism();
        }
        return player.getData(MetabolismContent.METABOLISM);
    }

    public static boolean hasEnergy(Player player) {
        // Invulnerable players always count as having energy, so they are never blocked from
        // mining, attacking or placing.
        return player.getAbilities().invulnerable || get(player).hasEnergy();
    }

    /** Whether the player may sprint: it has energy, or it may fly. */
    public static boolean canSprint(Player player) {
        // Players who may fly can sprint even with no energy left.
        return hasEnergy(player) || player.mayFly();
    }

    /** Whether {@code entity}'s potion effects may heal it — false for players. */
    public static boolean effectHeals(LivingEntity entity) {
        // Players are excluded so their healing goes only through the metabolism.
        return !(entity instanceof Player);
    }

    // --- action hunger costs (multiplied by enchantments) ---

    public static void actionHunger(Player player, float exhaustion) {
        // Enchantments scale the cost before it reaches vanilla exhaustion.
        player.causeFoodExhaustion(exhaustion * EnchantmentEffects.hungerMultiplier(player));
    }

    /** The hunger cap at the player's current Mite level. */
    public static int cap(Player player) {
        return Formulas.foodCap(PlayerLevel.get(player));
    }

    public static boolean wantsFood(Player player) {
        return get(player).wantsFood(cap(player));
    }

    /**
     * One server tick of this player's metabolism: heal-or-starve, the vanilla mirror,
     * attributes, and the client sync of the display composite.
     *
     * @param foodData the player's vanilla food data, which mirrors the metabolism
     * @param exhaustion the exhaustion gathered this tick
     * @param extraFood food fed in from outside this tick
     */
    public static void tick(ServerPlayer player, FoodData foodData, float exhaustion, int extraFood) {
        updateMaxHealth(player);
        Metabolism m = get(player);
        int cap = cap(player);

        if (extraFood > 0) {
            // Outside food counts equally as satiety and nutrition and carries neither protein nor
            // phyto.
            m.eat(extraFood, extraFood, false, false, cap);
        }

        if (!player.getAbilities().invulnerable) {
            // The stores are read before ticking so a craving message fires only on the tick a
            // store drops from positive to zero, not every tick it stays empty.
            boolean hadProtein = m.protein > 0;
            boolean hadPhyto = m.phyto > 0;
            // Negative exhaustion is clamped to zero before the global multiplier so the
            // multiplier cannot turn it into a gain.
            float actionHunger = Math.max(0f, exhaustion) * MiteConfig.HUNGER_GLOBAL_MULTIPLIER.get().floatValue();
            MobEffectInstance regen = player.getEffect(MobEffects.REGENERATION);
            // The tick returns a health step: positive heals one point, negative deals one point
            // of starve damage, zero does nothing.
            int delta = m.tick(cap, actionHunger, humidity(player), player.isHurt(), player.isSleeping(),
                    regen == null ? 0f : Formulas.regenEffectPerTick(regen.getAmplifier()));

            if (delta > 0) {
                player.heal(1f);
            } else if (delta < 0) {
                player.hurtServer(player.level(), player.damageSources().starve(), 1f);
            }

            // announce a craving the moment a store runs dry
            if (hadProtein && m.protein == 0) {
                player.sendOverlayMessage(Component.translatable("message.hardscrabble.crave_protein"));
            }
            if (hadPhyto && m.phyto == 0) {
                player.sendOverlayMessage(Component.translatable("message.hardscrabble.crave_phyto"));
            }
        }

        // starving players move sluggishly
        setModifier(player.getAttribute(Attributes.MOVEMENT_SPEED), ZERO_ENERGY,
                !m.hasEnergy() && !player.getAbilities().invulnerable, -0.25,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        // Sleep ticks count only an unbroken sleep; any waking tick restarts them from zero.
        if (!player.isSleeping()) {
            m.sleepTicks = 0;
        }

        // vanilla mirror: nutrition as the food level, zero saturation
        foodData.setFoodLevel(Formulas.foodLevelMirror(m.nutrition, cap));
        foodData.setSaturation(0f);

        int key = m.displayKey();
        // The attachment is sent only when the display composite changes, and only to a connected
        // player; without a connection the key stays stale so the sync happens once it connects.
        if (key != m.syncedKey && player.connection != null) {
            m.syncedKey = key;
            player.syncData(MetabolismContent.METABOLISM);
        }
    }

    // --- climate ---

    public static float humidity(Player player) {
        Level level = player.level();
        Biome.Precipitation sky = level.precipitationAt(BlockPos.containing(player.getEyePosition()));
        return humidity(player, level.getBiome(player.blockPosition()), sky, level.isThundering());
    }

    /**
     * {@link #humidity(Player)} with the biome and precipitation passed in. Water counts at
     * the player's feet or at eye height.
     */
    public static float humidity(Player player, Holder<Biome> biome, Biome.Precipitation sky, boolean thunder) {
        Level level = player.level();
        boolean rain = sky == Biome.Precipitation.RAIN;
        return Formulas.humidity(rain, rain && thunder,
                level.getFluidState(player.blockPosition()).is(FluidTags.WATER),
                level.getFluidState(BlockPos.containing(player.getEyePosition())).is(FluidTags.WATER),
                BiomeClimate.of(biome));
    }

    // --- eating ---

    /**
     * Eats a food. Foods without nutrition data fall back to their vanilla food component.
     */
    public static void eat(Player player, ItemStack stack) {
        Nutrition n = stack.typeHolder().getData(MetabolismContent.NUTRITION);
        if (n == null) {
            FoodProperties food = stack.get(DataComponents.FOOD);
            if (food == null) return;
            // Vanilla food counts its nutrition as both satiety and nutrition, with no sugar and
            // neither protein nor phyto.
            n = new Nutrition(food.nutrition(), food.nutrition(), 0, false, false);
        }

        Metabolism m = get(player);

        // the insulin mechanic: repeated sugar cuts satiety and brings on side effects
        int before = n.sugar() > 0 ? m.eatSugar(n.sugar()) : 0;
        // The satiety penalty applies only from the second sugary bite onward; the result is
        // floored at zero so a big penalty never drains satiety.
        int satiety = before >= 2 ? Math.max(n.satiety() - Formulas.insulinSatietyPenalty(n.sugar()), 0) : n.satiety();
        m.eat(satiety, n.nutrition(), n.protein(), n.phyto(), cap(player));

        // Supersize Me: both meters at the level-200 cap
        int max = Formulas.foodCap(Formulas.MAX_LEVEL);
        if (m.satiety >= max && m.nutrition >= max && player instanceof ServerPlayer sp) {
            MiteTriggers.EVENT.get().trigger(sp, "supersize_me");
        }

        // side effects
        if (before > 0) {
            // Nausea strength grows with the insulin count: a count of 1 gives amplifier 0, a
            // count of 3 gives amplifier 2.
            player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, Formulas.INSULIN_NAUSEA_TICKS, before - 1));
        }
        // Poison is added only when the count reaches exactly 3, on top of the nausea above.
        if (before == 3) {
            player.addEffect(new MobEffectInstance(MobEffects.POISON,
                    Formulas.insulinPoisonTicks(Math.round(n.sugar() * Formulas.INSULIN_PER_SUGAR)), 0));
        }
    }

    /** Whether eating this stack is a crave-satisfying bite right now. */
    public static boolean craves(Player player, ItemStack stack) {
        Nutrition n = stack.typeHolder().getData(MetabolismContent.NUTRITION);
        Metabolism m = get(player);
        return n != null && ((n.protein() && m.protein == 0) || (n.phyto() && m.phyto == 0));
    }

    private static void fill(Player player, InteractionHand hand, Item result) {
        // The filled item replaces one bowl, following vanilla's filled-result handling for the
        // rest of the stack and creative mode.
        player.setItemInHand(hand, ItemUtils.createFilledResult(player.getItemInHand(hand), player, new ItemStack(result)));
    }

    // --- L200 health pool ---

    public static void updateMaxHealth(Player player) {
        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        // The modifier carries only the difference from the base value, so the attribute total
        // equals the formula's health for this level whatever the base is.
        double amount = Formulas.maxHealth(PlayerLevel.get(player)) - attr.getBaseValue();
        AttributeModifier old = attr.getModifier(LEVEL_HEALTH);
        // Returning early when the modifier already holds this amount avoids re-adding it every
        // tick and keeps the heal and clamp below from running on an unchanged pool.
        if (old != null && old.amount() == amount) return;

        attr.addOrReplacePermanentModifier(new AttributeModifier(LEVEL_HEALTH, amount, AttributeModifier.Operation.ADD_VALUE));
        // Only a rise over an existing modifier heals; the first time the modifier is added there
        // is no old amount and nothing is healed.
        if (old != null && amount > old.amount()) {
            player.heal((float) (amount - old.amount())); // climbing the curve heals the difference
        }
        // Lowering the pool never heals; current health is clamped so it cannot sit above the new
        // maximum.
        player.setHealth(Math.min(player.getHealth(), player.getMaxHealth()));
    }

    private static void setModifier(AttributeInstance attr, Identifier id, boolean on, double amount,
                                    AttributeModifier.Operation op) {
        if (on && !attr.hasModifier(id)) {
            attr.addTransientModifier(new AttributeModifier(id, amount, op));
        } else if (!on && attr.hasModifier(id)) {
            attr.removeModifier(id);
        }
    }

    // --- events ---

    static void registerEvents(IEventBus bus) {
        // finished eating feeds the metabolism
        bus.addListener((LivingEntityUseItemEvent.Finish e) -> {
            if (e.getEntity() instanceof ServerPlayer p) eat(p, e.getItem());
        });

        // a craved food can be eaten even when vanilla would refuse; a bowl scoops water
        bus.addListener((PlayerInteractEvent.RightClickItem e) -> {
            Player p = e.getEntity();
            ItemStack stack = e.getItemStack();
            Consumable consumable = stack.get(DataComponents.CONSUMABLE);

            // The craved-food path applies only when vanilla refuses the item, such as when the
            // player is full; otherwise vanilla handles the use.
            if (consumable != null && !consumable.canConsume(p, stack) && craves(p, stack)) {
                p.startUsingItem(e.getHand());
                e.setCanceled(true);
                e.setCancellationResult(InteractionResult.CONSUME);
            } else if (stack.is(Items.BOWL)) {
                // a bowl scoops water from the source block you're looking at
                Level level = e.getLevel();
                BlockHitResult hit = Item.getPlayerPOVHitResult(level, p, ClipContext.Fluid.SOURCE_ONLY);
                // Only water source blocks the player may modify are scooped, since the ray trace
                // hits sources only.
                if (hit.getType() == HitResult.Type.BLOCK
                        && level.mayInteract(p, hit.getBlockPos())
                        && level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER)) {
                    level.playSound(p, p.getX(), p.getY(), p.getZ(),
                            SoundEvents.BOTTLE_FILL, SoundSource.NEUTRAL, 1f, 1f);
                    fill(p, e.getHand(), MetabolismContent.WATER_BOWL.get());
                    e.setCanceled(true);
                    e.setCancellationResult(InteractionResult.SUCCESS);
                }
            }
        });

        // bowl + adult cow = the milk bowl
        bus.addListener((PlayerInteractEvent.EntityInteract e) -> {
            // Baby cows are skipped, and cancelling keeps vanilla from also handling the
            // interaction.
            if (e.getTarget() instanceof Cow cow && !cow.isBaby()
                    && e.getItemStack().is(Items.BOWL)) {
                Player p = e.getEntity();
                p.playSound(SoundEvents.COW_MILK, 1f, 1f);
                fill(p, e.getHand(), MetabolismContent.MILK_BOWL.get());
                e.setCanceled(true);
                e.setCancellationResult(InteractionResult.SUCCESS);
            }
        });

        // without energy a player can't mine
        bus.addListener((PlayerEvent.BreakSpeed e) -> {
            if (!hasEnergy(e.getEntity())) {
                e.setCanceled(true);
            }
        });

        // action hunger: breaking a block
        bus.addListener((BreakBlockEvent e) -> {
            if (!hasEnergy(e.getPlayer())) {
                e.setCanceled(true);
            } else {
                actionHunger(e.getPlayer(), 0.025f);
                // offsets vanilla's own break exhaustion
                e.getPlayer().causeFoodExhaustion(-0.005f);
            }
        });

        // without energy a player can't attack
        bus.addListener((AttackEntityEvent e) -> {
            if (!hasEnergy(e.getEntity())) {
                e.setCanceled(true);
            }
        });

        // jumping costs hunger, more when sprinting
        bus.addListener((LivingEvent.LivingJumpEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                // Jump costs bypass the enchantment multiplier and the energy check, unlike the
                // other action costs.
                p.causeFoodExhaustion(p.isSprinting() ? 0.6f : 0.15f);
            }
        });

        // action hunger: placing a block
        bus.addListener(EventPriority.LOWEST, (BlockEvent.EntityPlaceEvent e) -> {
            if (e.getEntity() instanceof Player p) {
                if (!hasEnergy(p)) {
                    e.setCanceled(true);
                } else if (!e.isCanceled()) {
                    actionHunger(p, 0.025f);
                }
            }
        });

        // trampling farmland costs as much as a block break
        bus.addListener((VanillaGameEvent e) -> {
            if (e.getVanillaEvent().is(GameEvent.BLOCK_CHANGE.key()) && e.getCause() instanceof Player p
                    && e.getContext().affectedState() != null
                    && e.getContext().affectedState().is(Blocks.FARMLAND)) {
                actionHunger(p, 0.025f);
            }
        });

        // a newly spawned player-thrown projectile charges its thrower once
        bus.addListener((EntityJoinLevelEvent e) -> {
            // The persistent marker plus the loaded-from-disk check keep a projectile from
            // charging its thrower again when it reloads or rejoins a level.
            if (!e.getLevel().isClientSide() && !e.loadedFromDisk()
                    && e.getEntity() instanceof ThrowableProjectile t
                    && t.getOwner() instanceof Player p
                    && !t.getPersistentData().getBooleanOr(THROW_CHARGED, false)) {
                t.getPersistentData().putBoolean(THROW_CHARGED, true);
                actionHunger(p, 0.100f);
            }
        });

        // drawing a bow costs hunger
        bus.addListener((LivingEntityUseItemEvent.Tick e) -> {
            // This cost is charged every tick the bow is held drawn, so a longer draw costs more.
            if (e.getEntity() instanceof Player p && e.getItem().getItem() instanceof BowItem) {
                actionHunger(p, 0.005f);
            }
        });
    }
}
