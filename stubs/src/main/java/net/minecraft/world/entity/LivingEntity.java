// Stand-in for Minecraft's LivingEntity: health, attributes with modifiers, effects (with their attribute modifiers while active) and equipment held plainly, armour, death drops and the host's events; no movement or combat simulation.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Unlike Minecraft's, this stub keeps health, absorption, effects and equipment in plain fields
 * and syncs none of them to clients through entity data. Its hurtServer, die and item use skip
 * shields, knockback, sounds, the death animation, and Resistance or enchantment effects.
 */
public abstract class LivingEntity extends Entity {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    protected boolean dead;
    /** The hurt invulnerability time left, set to its span by a hit that goes through and counted down by the tick. */
    public int damageCooldownTime;
    private static final int HURT_INVULNERABILITY = 20;
    private float lastHurt;
    public float zza;
    protected ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob;
    private boolean sleeping;
    private net.minecraft.core.BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Minecraft's list is longer and adds, among others, SAFE_FALL_DISTANCE,
        // FALL_DAMAGE_MULTIPLIER, GRAVITY and STEP_HEIGHT.
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.SCALE).add(Attributes.MOVEMENT_EFFICIENCY);
    }

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) {
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0) return;
        if (getHealth() > 0) setHealth(getHealth() + event.getAmount());
    }
    public boolean isDeadOrDying() { return health <= 0; }
    /** The motion of a travel step (travel itself is not simulated): pressing into a climbable block climbs 0.2 a tick. */
    protected net.minecraft.world.phys.Vec3 handleRelativeFrictionAndCalculateMovement(net.minecraft.world.phys.Vec3 input, float friction) {
        net.minecraft.world.phys.Vec3 motion = getDeltaMovement();
        return horizontalCollision && onClimbable() ? new net.minecraft.world.phys.Vec3(motion.x, 0.2, motion.z) : motion;
    }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    public boolean isHurt() { return health > 0 && health < getMaxHealth(); }
    public boolean isBaby() { return false; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        float left = container.getNewDamage();
        // Within the first half of the invulnerability time a hit deals only what it exceeds the last hurt amount.
        if (damageCooldownTime > HURT_INVULNERABILITY / 2) {
            if (left <= lastHurt) return false;
            float by = left - lastHurt;
            lastHurt = left;
            left = by;
        } else {
            lastHurt = left;
            damageCooldownTime = HURT_INVULNERABILITY;
        }
        if (isSleeping()) stopSleeping();
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            CommonHooks.onArmorHurt(source, ARMOR_SLOTS, Math.max(1.0F, left / 4.0F), this);
            float after = CombatRules.getDamageAfterAbsorb(this, left, source, getArmorValue(), (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
            left = Math.max(0, left - container.modifyReduction(DamageContainer.Reduction.ARMOR, left - after));
        }
        // Minecraft also cuts damage by Resistance and protection enchantments before absorption,
        // and this stub does not.
        if (absorption > 0) { float a = Math.min(absorption, left); absorption -= a; left -= a; }
        container.setNewDamage(left);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        left = container.getNewDamage();
        if (left > 0) setHealth(health - left);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        if (isDeadOrDying()) die(source);
        return true;
    }
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
        // Minecraft keeps a dead mob in the world for its 20-tick death animation, but here it is
        // removed at once.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }
    /** The loot table rolled into NeoForge's LivingDropsEvent, what it leaves dropped, then the experience through its hook;
     *  experience drops for a player's kill or a player's death. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        Player killer = source.getEntity() instanceof Player p ? p : getLastHurtByMob() instanceof Player p ? p : null;
        List<ItemEntity> drops = new ArrayList<>();
        getLootTable().ifPresent(table -> {
            LootParams.Builder params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                    .withParameter(LootContextParams.ORIGIN, position()).withParameter(LootContextParams.DAMAGE_SOURCE, source);
            if (killer != null) params.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, killer);
            for (ItemStack stack : level.getServer().reloadableRegistries().getLootTable(table).getRandomItems(params.create(LootContextParamSets.ENTITY)))
                drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack));
        });
        // Unlike Minecraft, worn and held equipment is not dropped, and the doMobLoot game rule is
        // not read.
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, killer != null)).isCanceled()) drops.forEach(level::addFreshEntity);
        if (killer != null || this instanceof Player)
            ExperienceOrb.award(level, position(), EventHooks.getExperienceDrop(this, killer, getExperienceReward(level, source.getEntity())));
    }
    /**
     * Minecraft's kill hurts with genericKill damage of Float.MAX_VALUE instead, so the damage
     * events fire, while here only LivingDeathEvent does.
     */
    @Override public void kill(ServerLevel level) { setHealth(0); die(damageSources().genericKill()); dead = true; super.kill(level); }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(LivingEntity mob) { lastHurtByMob = mob; }
    /** Hurts by the distance beyond a safe 3 blocks times the multiplier, rounded up, unless LivingFallEvent is cancelled. */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) return false;
        // A fixed 3 replaces Minecraft's SAFE_FALL_DISTANCE attribute, and neither the
        // FALL_DAMAGE_MULTIPLIER attribute nor Jump Boost changes the result.
        int damage = (int) Math.ceil((event.getDistance() - 3.0) * event.getDamageMultiplier());
        if (damage <= 0 || !(level() instanceof ServerLevel server)) return false;
        hurtServer(server, source, damage);
        return true;
    }
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Only the ATTACK_DAMAGE attribute counts, while Minecraft also adds enchantment damage,
        // knockback and post-attack effects.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurtServer(level, damageSources().mobAttack(this), damage);
        return hit;
    }
    /** The living step of each tick: a live entity on a server level takes its server step. */
    public void aiStep() { if (isAlive() && level() instanceof ServerLevel) serverAiStep(); }
    protected void serverAiStep() {}
    public void setInvulnerableTime(int ticks) { damageCooldownTime = ticks; }
    public net.minecraft.world.phys.AABB getHitbox() { return getBoundingBox(); }
    public net.minecraft.world.phys.Vec3 getKnownMovement() { return getDeltaMovement(); }
    public Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> getLootTable() { return getType().getDefaultLootTable(); }
    public boolean showVehicleHealth() { return true; }
    /**
     * This is empty here, where Minecraft sends the pickup animation to nearby players.
     */
    public void take(Entity entity, int amount) {}
    public boolean randomTeleport(double x, double y, double z, boolean broadcast, java.util.function.Predicate<net.minecraft.core.BlockPos> avoid) {
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(x, y, z);
        while (pos.getY() > level().getMinY() && level().getBlockState(pos.below()).isAir()) pos = pos.below();
        // The broadcast flag is ignored, while Minecraft sends a teleport particle event when it
        // is true and also refuses spots that collide or hold liquid.
        if (!level().getBlockState(pos).isAir() || level().getBlockState(pos.below()).isAir() || avoid.test(pos)) return false;
        teleportTo(x, pos.getY(), z);
        if (this instanceof Mob mob) mob.getNavigation().stop();
        return true;
    }
    @Override public void restoreFrom(Entity other) {
        super.restoreFrom(other);
        if (other instanceof LivingEntity o) {
            for (EquipmentSlot s : EquipmentSlot.values()) setItemSlot(s, o.getItemBySlot(s).copy());
            activeEffects.clear(); activeEffects.putAll(o.activeEffects);
            attributes.assignAllValues(o.attributes);
            health = o.health; absorption = o.absorption;
        }
    }
    public void swing(InteractionHand hand) {}
    public void swing(InteractionHand hand, net.minecraft.world.item.SwingAnimationType animation, boolean update) {}
    public boolean canAttack(LivingEntity target) { return target.isAlive(); }
    /** Sight reaches 128 blocks and stops at any block with a collision shape between the two eyes. */
    public boolean hasLineOfSight(Entity entity) {
        if (entity.level() != level() || distanceToSqr(entity) > 128.0 * 128.0) return false;
        var ray = new net.minecraft.world.level.ClipContext(getEyePosition(), entity.getEyePosition(),
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this);
        return level().clip(ray).getType() == net.minecraft.world.phys.HitResult.Type.MISS;
    }
    public boolean isSleeping() { return sleeping; }
    public Optional<net.minecraft.core.BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public void setSleepingPos(net.minecraft.core.BlockPos pos) { sleepingPos = pos; sleeping = true; }
    public void clearSleepingPos() { sleepingPos = null; sleeping = false; }
    public void stopSleeping() { clearSleepingPos(); }
    public void jumpFromGround() { NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this)); }
    protected int getBaseExperienceReward(ServerLevel level) { return 0; }
    /**
     * The killer is ignored, where Minecraft passes the reward through the killer's enchantments.
     */
    public final int getExperienceReward(ServerLevel level, Entity killer) { return getBaseExperienceReward(level); }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        var check = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable(this, effect, source));
        if (check.getResult() == net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable.Result.DO_NOT_APPLY) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // An equal or stronger instance replaces the old one outright, where Minecraft merges them
        // through MobEffectInstance.update and posts MobEffectEvent.Added.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        return true;
    }
    /** An effect that ends takes its attribute modifiers with it. */
    public boolean removeEffect(Holder<MobEffect> effect) {
        // Unlike NeoForge's LivingEntity, this posts no MobEffectEvent.Remove, so removal cannot
        // be cancelled.
        if (activeEffects.remove(effect) == null) return false;
        effect.value().removeAttributeModifiers(attributes);
        return true;
    }
    @Override public void baseTick() {
        super.baseTick();
        if (damageCooldownTime > 0) damageCooldownTime--;
        if (level() instanceof ServerLevel server) { breathe(); tickEffects(server); }
    }
    /** NeoForge's LivingBreatheEvent: breathing while the eyes are out of water, the air supply refills by its amount,
     *  else uses its amount (drowning is left out). */
    private void breathe() {
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingBreatheEvent(this, !isUnderWater(), 1, 4));
        setAirSupply(event.canBreathe() ? Math.min(getAirSupply() + event.getRefillAirAmount(), getMaxAirSupply())
                : getAirSupply() - event.getConsumeAirAmount());
    }
    /** Each effect acts on the ticks its kind chooses and counts down; one that runs out, or whose tick ends it, is removed. */
    protected void tickEffects(ServerLevel level) {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            MobEffect effect = instance.getEffect().value();
            boolean lasts = !effect.shouldApplyEffectTickThisTick(instance.getDuration(), instance.getAmplifier())
                    || effect.applyEffectTick(level, this, instance.getAmplifier());
            if (!lasts || !instance.tickDown()) removeEffect(instance.getEffect());
        }
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean removeAllEffects() { boolean any = !activeEffects.isEmpty(); List.copyOf(activeEffects.keySet()).forEach(this::removeEffect); return any; }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack to = stack == null ? ItemStack.EMPTY : stack;
        equipmentChanged(slot, Objects.requireNonNullElse(equipment.put(slot, to), ItemStack.EMPTY), to);
    }
    /** A slot now worn with another stack: the old stack's modifiers leave the attributes, the new one's join, and
     *  NeoForge's LivingEquipmentChangeEvent is posted. */
    protected void equipmentChanged(EquipmentSlot slot, ItemStack from, ItemStack to) {
        if (ItemStack.matches(from, to) || level() == null || level().isClientSide()) return;
        from.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
        to.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).addOrUpdateTransientModifier(modifier));
        NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, from, to));
    }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    @Override public ItemStack getWeaponItem() { return getMainHandItem(); }
    /** A stack fits the slot its equippable component names, where this entity may wear it; one without fits the main hand. */
    public boolean isEquippableInSlot(ItemStack stack, EquipmentSlot slot) {
        var equippable = stack.get(net.minecraft.core.component.DataComponents.EQUIPPABLE);
        if (equippable == null) return slot == EquipmentSlot.MAINHAND && canUseSlot(slot);
        return slot == equippable.slot() && canUseSlot(slot) && equippable.canBeEquippedBy(getType().builtInRegistryHolder());
    }
    public boolean canUseSlot(EquipmentSlot slot) { return true; }
    public ItemStack getUseItem() { return useItem; }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    /** Starts using the held item for its use duration (a consumable's time, a bow's 72000), through NeoForge's Start event. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        var consumable = stack.get(net.minecraft.core.component.DataComponents.CONSUMABLE);
        // Items that have no consumable and are not bows get 0 and finish on the next use tick,
        // where Minecraft asks each item's getUseDuration, so shields, crossbows and tridents are
        // not held.
        int duration = consumable != null ? (int) (consumable.consumeSeconds() * 20) : stack.getItem() instanceof net.minecraft.world.item.BowItem ? 72000 : 0;
        var start = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Start(this, stack, duration));
        if (start.isCanceled()) return;
        useItem = stack; usedHand = hand; useItemRemaining = start.getDuration();
    }
    /** A tick of use: NeoForge's Tick event (cancelled, the use stops), then the item is finished when its time runs out. */
    protected void updatingUsingItem() {
        // Unlike Minecraft, the stack's onUseTick is not called here.
        useItemRemaining = EventHooks.onItemUseTick(this, useItem, useItemRemaining);
        if (useItemRemaining < 0) { useItem = ItemStack.EMPTY; return; }
        if (useItemRemaining > 0 && --useItemRemaining > 0) return;
        ItemStack used = useItem;
        useItem = ItemStack.EMPTY;
        ItemStack result = EventHooks.onItemUseFinish(this, used.copy(), 0, used.finishUsingItem(level(), this));
        if (result != used) setItemInHand(usedHand, result);
    }
    /** Lets go of the item before its time is up (a drawn bow): NeoForge's Stop event, unless cancelled the item's
     *  releaseUsing with the ticks left, then the use ends. */
    public void releaseUsingItem() {
        ItemStack used = useItem;
        useItem = ItemStack.EMPTY;
        if (!used.isEmpty() && !NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Stop(this, used, useItemRemaining)).isCanceled())
            used.getItem().releaseUsing(used, level(), this, useItemRemaining);
    }
    @Override public void tick() {
        super.tick();
        if (isUsingItem() && !level().isClientSide()) updatingUsingItem();
        aiStep();
    }
    /** A bow's ammunition: a mob's bow shoots plain arrows that never run out (a player's is found in its hands and inventory). */
    public ItemStack getProjectile(ItemStack weapon) {
        boolean bow = weapon.getItem() instanceof net.minecraft.world.item.ProjectileWeaponItem;
        return bow && this instanceof Mob ? new ItemStack(net.minecraft.world.item.Items.ARROW) : ItemStack.EMPTY;
    }

    /**
     * Only health and absorption are saved, while Minecraft also saves effects, attributes, hurt
     * and death times and the sleeping position.
     */
    @Override protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        output.putFloat("Health", health);
        output.putFloat("AbsorptionAmount", absorption);
    }
    @Override protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
        absorption = input.getFloatOr("AbsorptionAmount", 0f);
    }
    /**
     * These return null here, where Minecraft's defaults are the generic hurt and death sounds.
     */
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
}
