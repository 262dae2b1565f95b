package dev.mite.entity.ai;

import dev.mite.combat.Archery;
import dev.mite.entity.mob.DemonSpider;
import dev.mite.entity.mob.EarthElemental;
import dev.mite.entity.mob.Ghoul;
import dev.mite.mixin.ZombieVillagerAccessor;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.feline.Ocelot;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Behavior tweaks for vanilla and mod mobs: extra AI goals, drop changes, spawn rules and damage
 *  immunities, all hooked through NeoForge events. */
public final class MobRules {

    private MobRules() {}

    /** Adds or swaps AI goals on server-side mobs as they join a level. */
    private static void onJoin(EntityJoinLevelEvent event) {
        // Goals are server-side state, so client copies of the entities are left alone.
        if (event.getLevel().isClientSide()) return;
        // Earth elementals are zombies tagged as diggers but are left out on purpose, so they get
        // none of the meat or animal goals.
        if (event.getEntity() instanceof Zombie zombie && zombie.is(AiContent.DIGGER) && !(zombie instanceof EarthElemental)) {
            // Diggers pick up and eat meat, and hunt animals.
            zombie.goalSelector.addGoal(6, new FetchItemGoal(zombie, (m, s) -> zombieFood(s), MobRules::eatMeat));
            zombie.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(zombie, Animal.class, true)
                    .setUnseenMemoryTicks(AiContent.DIGGER_UNSEEN_MEMORY));
        } else if (event.getEntity() instanceof Spider spider) {
            // Cave spiders and demon spiders stay hostile in daylight; all spiders hunt chickens.
            if (spider instanceof CaveSpider || spider instanceof DemonSpider) {
                dayHostile(spider);
            }
            spider.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(spider, Chicken.class, true));
        } else if (event.getEntity() instanceof Enderman enderman) {
            // Endermen attack players carrying ender items and pick up dropped ones.
            enderman.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(enderman, Player.class, true,
                            (t, l) -> t instanceof Player p && MobRules.carriesEnderItem(p)));
            enderman.goalSelector.addGoal(6, new FetchItemGoal(enderman, MobRules::endermanWants, MobRules::endermanTakes));
        } else if (event.getEntity() instanceof AbstractSkeleton skeleton) {
            // The plain sun goal has to go first, or it would keep sending the skeleton to shelter
            // next to MeleeSunGoal.
            skeleton.goalSelector.removeAllGoals(g -> g instanceof RestrictSunGoal);
            skeleton.goalSelector.addGoal(2, new MeleeSunGoal(skeleton));  // no sun shelter while chasing with melee
            // Only a strictly better bow is worth fetching, and only while a bow is held.
            skeleton.goalSelector.addGoal(4, new FetchItemGoal(skeleton, (m, s) -> {
                // A held rank of -1 means no bow is held, and then nothing is fetched. This keeps
                // a skeleton that holds a melee weapon from switching to a bow.
                int held = bowRank(m.getMainHandItem());
                return held >= 0 && bowRank(s) > held;
            }, MobRules::takeBow));
        } else if (event.getEntity() instanceof Silverfish silverfish) {
            // Silverfish also go after villagers and animals.
            silverfish.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(silverfish, AbstractVillager.class, true));
            silverfish.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(silverfish, Animal.class, true));
        } else if (event.getEntity() instanceof IronGolem golem) {
            // Swap the golem's melee goal for one with extra reach.
            golem.goalSelector.removeAllGoals(g -> g instanceof MeleeAttackGoal);
            golem.goalSelector.addGoal(1, new ReachMeleeAttackGoal(golem, 1.0, true, IRON_GOLEM_EXTRA_REACH));
        } else if (event.getEntity() instanceof Ocelot ocelot) {
            ocelot.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(ocelot, Bat.class, false));
        } else if (event.getEntity() instanceof SnowGolem snowman) {
            snowman.goalSelector.addGoal(0, new FloatGoal(snowman));
        }
        // Skeletons and ghouls wander slower.
        if (event.getEntity() instanceof AbstractSkeleton || event.getEntity() instanceof Ghoul roamer) {
            slowStroll((PathfinderMob) event.getEntity());
        }
    }

    /** Replaces the spider's melee and target goals so it attacks players and iron golems regardless
     *  of daylight. */
    static void dayHostile(Spider spider) {
        // The old melee and target goals are removed before the new ones are added, so the spider
        // never runs its old goals alongside these.
        spider.goalSelector.removeAllGoals(g -> g instanceof MeleeAttackGoal);
        spider.goalSelector.addGoal(4, new MeleeAttackGoal(spider, 1.0, true));
        // This removes every nearest-attackable target goal, not only the player one. onJoin adds
        // the chicken goal only after this call, so that goal stays.
        spider.targetSelector.removeAllGoals(g -> g instanceof NearestAttackableTargetGoal);
        spider.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(spider, Player.class, true));
        spider.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(spider, IronGolem.class, true));
    }

    /** True when the player's inventory holds an ender pearl or an eye of ender. */
    public static boolean carriesEnderItem(Player player) {
        return player.getInventory().contains(MobRules::enderItem);
    }

    static boolean enderItem(ItemStack stack) {
        return stack.is(Items.ENDER_PEARL) || stack.is(Items.ENDER_EYE);
    }

    /** Zombies eat meat, never rotten flesh. */
    static boolean zombieFood(ItemStack stack) {
        return stack.is(ItemTags.MEAT) && !stack.is(Items.ROTTEN_FLESH);
    }

    /** Heals by the item's own nutrition value and consumes one item. */
    static void eatMeat(PathfinderMob mob, ItemEntity meat) {
        ItemStack stack = meat.getItem();
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            // Food with no FOOD component still gets consumed but heals nothing. Healing equals
            // nutrition, so a food with nutrition 8 heals 8 health.
            mob.heal(food.nutrition());
        }
        stack.shrink(1);
        if (stack.isEmpty()) {
            // An empty item entity is discarded so it does not stay in the world as an empty
            // stack.
            meat.discard();
        }
    }

    /** Endermen take ender items into an empty hand or onto a matching stack that isn't full; taken
     *  items become guaranteed drops. */
    static boolean endermanWants(PathfinderMob enderman, ItemStack stack) {
        ItemStack held = enderman.getMainHandItem();
        return enderItem(stack)
                && (held.isEmpty() || (ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < held.getMaxStackSize()));
    }

    static void endermanTakes(PathfinderMob enderman, ItemEntity item) {
        ItemStack held = enderman.getMainHandItem();
        ItemStack stack = item.getItem();
        // An empty hand takes the whole stack. Otherwise only the free room moves: 14 held pearls
        // with a max of 16 and a ground stack of 5 moves 2 and leaves 3 on the ground.
        int moved = held.isEmpty() ? stack.getCount() : Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
        // The pickup is reported with the count actually moved, before the ground stack is split
        // or shrunk.
        enderman.take(item, moved);
        if (held.isEmpty()) {
            // split(moved) hands over the moved items and leaves the ground stack empty when all
            // of it was taken, so the discard check below still holds.
            enderman.setItemSlot(EquipmentSlot.MAINHAND, stack.split(moved));
        } else {
            held.grow(moved);
            stack.shrink(moved);
        }
        // Whatever the enderman picked up comes back on death, on top of its vanilla drop chance.
        enderman.setGuaranteedDrop(EquipmentSlot.MAINHAND);
        if (stack.isEmpty()) {
            item.discard();
        }
    }

    /** Bow rank: 100 per material tier (plain bows count as 0) plus one per enchantment; -1 for
     *  anything that isn't a bow. */
    public static int bowRank(ItemStack stack) {
        if (!(stack.getItem() instanceof BowItem)) {
            return -1;
        }
        // Mod bows rank by material ordinal plus one, so the first material beats a plain bow. A
        // plain bow with 3 enchantments ranks 3; a first-material mod bow with 1 enchantment ranks
        // 101.
        int material = stack.getItem() instanceof Archery.MiteBow bow ? 1 + bow.material.ordinal() : 0;
        // The rank stays correct only while a bow holds fewer than 100 enchantments, so
        // enchantments can never outweigh a material tier.
        return material * 100 + stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).size();
    }

    /** Equips one bow from the item entity and drops the previously held item. */
    static void takeBow(PathfinderMob skeleton, ItemEntity item) {
        // The old item is read before the slot is replaced, so it can still be dropped after the
        // swap.
        ItemStack old = skeleton.getMainHandItem();
        skeleton.take(item, 1);
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, item.getItem().split(1));
        skeleton.setGuaranteedDrop(EquipmentSlot.MAINHAND);
        if (item.getItem().isEmpty()) {
            item.discard();
        }
        // The old item is dropped only on a server level, and never when the hand was empty.
        if (!old.isEmpty() && skeleton.level() instanceof ServerLevel level) {
            skeleton.spawnAtLocation(level, old);
        }
    }

    /** Sun avoidance that is skipped while chasing a target without a ranged weapon. */
    static final class MeleeSunGoal extends RestrictSunGoal {
        private final PathfinderMob mob;

        MeleeSunGoal(PathfinderMob mob) {
            super(mob);
            this.mob = mob;
        }

        @Override
        public boolean canUse() {
            // A skeleton that chases a target with no bow or crossbow in hand keeps chasing
            // instead of looking for shade.
            return super.canUse() && !chasingWithMelee(mob);
        }
    }

    /** True when the mob has a target and holds no projectile weapon. */
    static boolean chasingWithMelee(PathfinderMob mob) {
        // Any ProjectileWeaponItem counts as ranged, so crossbows count as well as bows.
        return mob.getTarget() != null && !(mob.getMainHandItem().getItem() instanceof ProjectileWeaponItem);
    }

    /** Replaces every random stroll goal with a slower one at the same priority. */
    static void slowStroll(PathfinderMob mob) {
        // The matching goals are collected into a list first, so removing them does not change the
        // goal set while it is being streamed.
        List<WrappedGoal> strolls = mob.goalSelector.getAvailableGoals().stream()
                .filter(w -> w.getGoal() instanceof RandomStrollGoal).toList();
        for (WrappedGoal w : strolls) {
            mob.goalSelector.removeGoal(w.getGoal());
            // Each stroll goal is replaced at its own priority, so its order against the other
            // goals stays the same.
            mob.goalSelector.addGoal(w.getPriority(), new SlowStrollGoal(mob));
        }
    }

    public static final double SLOW_WANDER_SPEED = 0.7;

    static final class SlowStrollGoal extends WaterAvoidingRandomStrollGoal {
        SlowStrollGoal(PathfinderMob mob) {
            super(mob, SLOW_WANDER_SPEED);
        }
    }

    /** Extra melee reach for iron golems, in blocks. */
    public static final double IRON_GOLEM_EXTRA_REACH = 1.0;

    /** Chance that an enchanted equipment item is stripped of all its enchantments. */
    public static final float GEAR_DISENCHANT_CHANCE = 0.75f;

    static final class ReachMeleeAttackGoal extends MeleeAttackGoal {
        private final double extraReach;

        ReachMeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen, double extraReach) {
            super(mob, speed, followEvenIfNotSeen);
            this.extraReach = extraReach;
        }

        @Override
        protected boolean canPerformAttack(LivingEntity target) {
            return isTimeToAttack() && reaches(mob, target, extraReach) && mob.getSensing().hasLineOfSight(target);
        }
    }

    static boolean reaches(Mob mob, LivingEntity target, double extra) {
        // sqrt(2.04) - 0.6 is about 1.428 - 0.6 = 0.828 blocks of base reach added on each
        // horizontal side; with extra 1.0 the box grows by about 1.83 blocks in x and z, and not
        // at all vertically.
        double reach = Math.sqrt(2.04) - 0.6 + extra;
        // Either test is enough, so the extra reach can only widen the vanilla melee range, never
        // narrow it.
        return mob.isWithinMeleeAttackRange(target)
                || mob.getBoundingBox().inflate(reach, 0.0, reach).intersects(target.getHitbox());
    }

    /** Strips enchantments from each enchanted equipped item with {@link #GEAR_DISENCHANT_CHANCE}. */
    public static void disenchantGear(Mob mob, net.minecraft.util.RandomSource random) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = mob.getItemBySlot(slot);
            // Every enchanted slot rolls on its own, so one mob can lose enchantments on some
            // items and keep them on others.
            if (stack.isEnchanted() && random.nextFloat() < GEAR_DISENCHANT_CHANCE) {
                stack.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            }
        }
    }

    /** Skeletons drop fewer arrows; {@link #fewerArrows} does the rolling. */
    private static void onDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof AbstractSkeleton skeleton) {
            fewerArrows(event.getDrops(), skeleton.getRandom());
        }
    }

    /** Each arrow is kept with a 50/50 roll. Emptied stacks are removed from the drop list. */
    static void fewerArrows(java.util.Collection<ItemEntity> drops, net.minecraft.util.RandomSource random) {
        for (ItemEntity drop : drops) {
            ItemStack stack = drop.getItem();
            if (!stack.is(Items.ARROW)) {
                continue;
            }
            int kept = 0;
            for (int i = 0; i < stack.getCount(); i++) {
                if (random.nextBoolean()) {
                    kept++;
                }
            }
            // Each arrow is kept with its own coin flip, so a stack of 4 keeps 2 on average and
            // can keep anywhere from 0 to 4.
            stack.setCount(kept);
        }
        // Stacks set to 0 are removed after the loop, because removing them inside the for-each
        // would break the iteration.
        drops.removeIf(d -> d.getItem().isEmpty());
    }

    /** Enchanted golden apple on a weakened, not-yet-converting ZombieVillager starts the cure. */
    static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        ItemStack stack = event.getItemStack();
        if (!stack.is(Items.ENCHANTED_GOLDEN_APPLE) || !(event.getTarget() instanceof ZombieVillager zombie)
                || !zombie.hasEffect(MobEffects.WEAKNESS) || zombie.isConverting()) {
            return;
        }
        // The item is used and the conversion starts only on the server. The event is cancelled on
        // both sides so client and server agree on the result.
        if (!event.getLevel().isClientSide()) {
            // Creative keeps the stack, like every vanilla use.
            stack.consume(1, event.getEntity());
            ((ZombieVillagerAccessor) zombie).mite$startConverting(event.getEntity().getUUID(), 0);
        }
        // Cancelling stops the vanilla interaction with the zombie villager from running as well.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    // --- Ghast denial --------------------------------------------------------------------------

    static final double GHAST_RADIUS = 48.0;
    static final float GHAST_REFUSAL = 0.8f;
    static final double GHAST_PLAYER_RADIUS = 48.0;

    /** Natural ghast spawns fail with a player nearby, and with {@link #GHAST_REFUSAL} chance when
     *  another ghast is within {@link #GHAST_RADIUS}. */
    private static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        if (event.getSpawnType() != EntitySpawnReason.NATURAL || event.getEntity().getType() != EntityTypes.GHAST) {
            return;
        }
        if (ghastRefused(event.getLevel().getLevel(), new net.minecraft.world.phys.Vec3(event.getX(), event.getY(), event.getZ()),
                event.getEntity().getRandom())) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    static boolean ghastRefused(net.minecraft.server.level.ServerLevel level, net.minecraft.world.phys.Vec3 pos, net.minecraft.util.RandomSource random) {
        // A player within 48 blocks turns the spawn down every time, with no roll.
        if (level.getNearestPlayer(pos.x, pos.y, pos.z, GHAST_PLAYER_RADIUS, false) != null) {
            return true;
        }
        // The search box is a cube with 48-block half-sides, and the filter trims it to a sphere.
        // The random roll happens only when another ghast is found.
        return !level.getEntitiesOfClass(Ghast.class, AABB.ofSize(pos, 2 * GHAST_RADIUS, 2 * GHAST_RADIUS, 2 * GHAST_RADIUS),
                g -> g.distanceToSqr(pos) <= GHAST_RADIUS * GHAST_RADIUS).isEmpty()
                && random.nextFloat() < GHAST_REFUSAL;
    }

    // --- Spawn reinforcements -----------------------------------------------------------------

    /** Runs at LOW priority. A natural monster spawn that wasn't cancelled brings a reinforcement of the
     *  same type when inside a fortress or stronghold, or by a chance that grows near a stronghold.
     *  Reinforcement spawns are not natural, so they never chain. */
    private static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Cancelled, non-natural and non-monster spawns are skipped. Reinforcements spawn with
        // REINFORCEMENT, so they never pass this check again.
        if (event.isSpawnCancelled() || event.getSpawnType() != EntitySpawnReason.NATURAL
                || mob.getType().getCategory() != MobCategory.MONSTER) {
            return;
        }
        ServerLevel level = event.getLevel().getLevel();
        BlockPos pos = BlockPos.containing(event.getX(), event.getY(), event.getZ());
        // inFortress is checked first, so a spawn inside a structure skips the stronghold distance
        // lookup.
        if (inFortress(level, pos) || mob.getRandom().nextFloat() < strongholdBonus(strongholdDistance(level, pos))) {
            mob.getType().spawn(level, pos, EntitySpawnReason.REINFORCEMENT);
        }
    }

    /** Distance over which the reinforcement chance falls from 1.0 at a stronghold position to zero. */
    static final double STRONGHOLD_REACH = 256.0;

    static float strongholdBonus(double distance) {
        // The chance falls off linearly: 1.0 at distance 0, 0.5 at 128 blocks, 0 at 256 blocks and
        // beyond. An infinite distance gives 0.
        return (float) Math.clamp(1.0 - distance / STRONGHOLD_REACH, 0.0, 1.0);
    }

    /** Horizontal distance to the nearest computed stronghold ring position, or infinity if there is
     *  none. */
    static double strongholdDistance(ServerLevel level, BlockPos pos) {
        net.minecraft.world.level.chunk.ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        double best = Double.POSITIVE_INFINITY;
        java.util.Optional<net.minecraft.core.Holder.Reference<net.minecraft.world.level.levelgen.structure.Structure>> stronghold =
                level.registryAccess().lookupOrThrow(Registries.STRUCTURE).get(BuiltinStructures.STRONGHOLD);
        if (stronghold.isEmpty()) {
            return best;
        }
        for (net.minecraft.world.level.levelgen.structure.placement.StructurePlacement placement : state.getPlacementsForStructure(stronghold.get())) {
            if (placement instanceof net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement rings) {
                List<net.minecraft.world.level.ChunkPos> starts = state.getRingPositionsFor(rings);
                // Ring positions can be null, for example while they are still being computed, and
                // null lists are skipped.
                if (starts != null) {
                    best = Math.min(best, nearest(starts, pos));
                }
            }
        }
        return best;
    }

    static double nearest(List<net.minecraft.world.level.ChunkPos> starts, BlockPos pos) {
        double best = Double.POSITIVE_INFINITY;
        for (net.minecraft.world.level.ChunkPos c : starts) {
            // Only the horizontal distance to the chunk middle is measured; the height is ignored.
            best = Math.min(best, Math.hypot(c.getMiddleBlockX() - pos.getX(), c.getMiddleBlockZ() - pos.getZ()));
        }
        return best;
    }

    static boolean inFortress(ServerLevel level, BlockPos pos) {
        // Only a position inside a structure piece counts, not anywhere within its bounding box.
        return level.structureManager()
                .getStructureWithPieceAt(pos, s -> s.is(BuiltinStructures.STRONGHOLD) || s.is(BuiltinStructures.FORTRESS))
                .isValid();
    }

    // --- Damage immunities ---------------------------------------------------------------------

    /** Magma cubes ignore damage from entities unless the weapon mines stone efficiently; skeletons
     *  ignore arrows shot by skeletons. */
    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        // Damage with no causing entity, such as lava or falls, still hurts magma cubes. A null
        // weapon counts as not efficient, so bare hands and weaponless sources do nothing.
        if ((target instanceof MagmaCube && source.getEntity() != null && !efficientOnStone(source.getWeaponItem()))
                || (target instanceof AbstractSkeleton && source.getDirectEntity() instanceof AbstractArrow arrow
                && arrow.getOwner() instanceof AbstractSkeleton)) {
            event.setCanceled(true);
        }
    }

    /** True when the weapon mines stone faster than speed 1. */
    static boolean efficientOnStone(@org.jspecify.annotations.Nullable ItemStack weapon) {
        // Speed 1.0 is the base speed of any item, so only items that actually mine stone faster
        // pass this test.
        return weapon != null && weapon.getDestroySpeed(net.minecraft.world.level.block.Blocks.STONE.defaultBlockState()) > 1.0f;
    }

    /** Villagers last hurt by a mob holding an item don't turn into zombie villagers. */
    private static void onConversion(net.neoforged.neoforge.event.entity.living.LivingConversionEvent.Pre event) {
        if (event.getEntity() instanceof Villager villager && event.getOutcome() == EntityTypes.ZOMBIE_VILLAGER
                && villager.getLastHurtByMob() instanceof net.minecraft.world.entity.Mob killer
                && !killer.getMainHandItem().isEmpty()) {
            event.setCanceled(true);
        }
    }

    static void register() {
        NeoForge.EVENT_BUS.addListener(MobRules::onJoin);
        NeoForge.EVENT_BUS.addListener(MobRules::onPositionCheck);
        // LOW priority lets listeners with normal priority cancel the spawn first, so cancelled
        // spawns bring no reinforcement.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, MobRules::onFinalizeSpawn);
        NeoForge.EVENT_BUS.addListener(MobRules::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(MobRules::onConversion);
        NeoForge.EVENT_BUS.addListener(MobRules::onDrops);
        NeoForge.EVENT_BUS.addListener(MobRules::onEntityInteract);
    }
}
