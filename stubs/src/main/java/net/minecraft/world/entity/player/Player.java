// Stand-in for Minecraft's Player: inventory, abilities, food, experience and menus held plainly (opening a menu sets it as the open one); no client or network side.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

/**
 * Player with state in plain fields. Experience, interaction, attack, break speed and sleep still
 * post NeoForge events, but several rules are simpler than the real player's.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    private int score;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        if (gameProfile != null) this.uuid = gameProfile.id();
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public String getScoreboardName() { return gameProfile == null ? super.getScoreboardName() : gameProfile.name(); }
    @Override public net.minecraft.network.chat.Component getName() { return gameProfile == null ? super.getName() : net.minecraft.network.chat.Component.literal(gameProfile.name()); }
    @Override public void restoreFrom(Entity other) {
        if (other instanceof Player old && old.getRemovalReason() == RemovalReason.KILLED) {
            copyAttachments(old, true);
            return;
        }
        super.restoreFrom(other);
        if (other instanceof Player old) {
            for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, old.inventory.getItem(i).copy());
            experienceLevel = old.experienceLevel; totalExperience = old.totalExperience; experienceProgress = old.experienceProgress;
            score = old.score;
            abilities.invulnerable = old.abilities.invulnerable; abilities.flying = old.abilities.flying; abilities.mayfly = old.abilities.mayfly;
            abilities.instabuild = old.abilities.instabuild; abilities.mayBuild = old.abilities.mayBuild;
        }
    }
    public Inventory getInventory() { return inventory; }
    /** A bow's ammunition: arrows in either hand, else the first in the inventory; one with infinite materials shoots a plain arrow. */
    @Override public ItemStack getProjectile(ItemStack weapon) {
        // Any ArrowItem serves any projectile weapon and nothing else does, so a crossbow never
        // gets a firework rocket, unlike the real player's per-weapon ammo test.
        if (!(weapon.getItem() instanceof net.minecraft.world.item.ProjectileWeaponItem)) return ItemStack.EMPTY;
        for (ItemStack s : java.util.List.of(getOffhandItem(), getMainHandItem())) if (s.getItem() instanceof net.minecraft.world.item.ArrowItem) return s;
        for (int i = 0; i < inventory.getContainerSize(); i++) if (inventory.getItem(i).getItem() instanceof net.minecraft.world.item.ArrowItem) return inventory.getItem(i);
        return hasInfiniteMaterials() ? new ItemStack(net.minecraft.world.item.Items.ARROW) : ItemStack.EMPTY;
    }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    public FoodData getFoodData() { return foodData; }
    /**
     * Fixed false, like isSpectator, where the real player follows its game mode.
     */
    public boolean isCreative() { return false; }
    @Override public boolean isSpectator() { return false; }
    public boolean hasInfiniteMaterials() { return isCreative(); }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public boolean isDiscrete() { return isShiftKeyDown(); }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot != EquipmentSlot.MAINHAND) { super.setItemSlot(slot, stack); return; }
        ItemStack from = inventory.getSelectedItem(), to = stack == null ? ItemStack.EMPTY : stack;
        inventory.setSelectedItem(to);
        equipmentChanged(slot, from, to);
    }
    @Override public void jumpFromGround() { super.jumpFromGround(); causeFoodExhaustion(isSprinting() ? 0.2F : 0.05F); }
    /** A dying player's experience: seven points a level, at most 100. */
    @Override protected int getBaseExperienceReward(net.minecraft.server.level.ServerLevel level) { return Math.min(experienceLevel * 7, 100); }

    public void giveExperiencePoints(int points) {
        var event = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(this, points));
        if (event.isCanceled()) return;
        points = event.getAmount();
        increaseScore(points);
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, Math.min(totalExperience + points, Integer.MAX_VALUE));
        while (experienceProgress < 0) {
            float p = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) { giveExperienceLevels(-1); experienceProgress = 1 + p / getXpNeededForNextLevel(); }
            else { giveExperienceLevels(-1); experienceProgress = 0; }
        }
        while (experienceProgress >= 1) {
            experienceProgress = (experienceProgress - 1) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }
    public void giveExperienceLevels(int levels) {
        var event = NeoForge.EVENT_BUS.post(new PlayerXpEvent.LevelChange(this, levels));
        if (event.isCanceled()) return;
        levels = event.getLevels();
        experienceLevel = Math.max(0, experienceLevel + levels);
        // Clears progress and total whenever the level lands on 0, as when going from 1 to 0. The
        // real player clears them only when the sum goes below 0.
        if (experienceLevel == 0) { experienceProgress = 0; totalExperience = 0; }
    }
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }
    public void increaseScore(int amount) { score += amount; }
    public void causeFoodExhaustion(float exhaustion) { if (!abilities.invulnerable) foodData.addExhaustion(exhaustion); }

    public InteractionResult interactOn(Entity entity, InteractionHand hand, Vec3 location) {
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, entity, location));
        if (event.isCanceled()) return event.getCancellationResult();
        // Only a Mob is asked, and the held item is never tried on the target. The real player
        // asks any entity and then the item.
        if (entity instanceof Mob mob) return mob.interact(this, hand);
        return InteractionResult.PASS;
    }
    /** A hit that lands on a living entity wears the held item by its weapon component's wear per attack. */
    public void attack(Entity target) {
        // No crits, sweeps, knockback, cooldown or enchantment damage, unlike the real attack;
        // only the ATTACK_DAMAGE attribute is dealt.
        if (!net.neoforged.neoforge.common.CommonHooks.onPlayerAttackTarget(this, target)) return;
        if (level() instanceof net.minecraft.server.level.ServerLevel sl
                && target.hurtServer(sl, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE))) {
            var weapon = getMainHandItem().get(net.minecraft.core.component.DataComponents.WEAPON);
            if (weapon != null && target instanceof LivingEntity) getMainHandItem().hurtAndBreak(weapon.itemDamagePerAttack(), this, EquipmentSlot.MAINHAND);
            causeFoodExhaustion(0.1F);
        }
    }
    /** Whether the player has the food to sprint: above 6 food, or able to fly. */
    private boolean hasEnoughFoodToDoExhaustiveManoeuvres() { return foodData.getFoodLevel() > 6 || abilities.mayfly; }
    /** The held item's speed, times 1 + 0.2 a level of Haste and by Mining Fatigue's 0.3, 0.09, 0.0027, then 0.00081,
     *  handed to NeoForge's BreakSpeed event. */
    public float getDestroySpeed(net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
        // Leaves out the real player's Efficiency and block-break-speed attributes, Conduit Power,
        // and its slowdowns under water and off the ground.
        float speed = getMainHandItem().getDestroySpeed(state);
        var haste = getEffect(net.minecraft.world.effect.MobEffects.HASTE);
        if (haste != null) speed *= 1 + (haste.getAmplifier() + 1) * 0.2F;
        var fatigue = getEffect(net.minecraft.world.effect.MobEffects.MINING_FATIGUE);
        if (fatigue != null) speed *= switch (fatigue.getAmplifier()) { case 0 -> 0.3F; case 1 -> 0.09F; case 2 -> 0.0027F; default -> 8.1E-4F; };
        return net.neoforged.neoforge.event.EventHooks.getBreakSpeed(this, state, speed, pos);
    }
    public double blockInteractionRange() { return 4.5; }
    public boolean isWithinBlockInteractionRange(BlockPos pos, double buffer) {
        double r = blockInteractionRange() + buffer;
        // Uses a fixed 4.5 range measured to the block's centre. The real player reads an
        // attribute and measures to the nearest point of the block's box.
        return getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) < r * r;
    }
    /**
     * Ignores position, face and stack; the real player also allows adventure-mode placement the
     * stack permits there.
     */
    public boolean mayUseItemAt(BlockPos pos, net.minecraft.core.Direction direction, ItemStack stack) { return abilities.mayBuild; }
    public void closeContainer() { containerMenu.removed(this); containerMenu = inventoryMenu; }
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) { clearSleepingPos(); }
    private boolean fallFlying;
    public net.minecraft.world.entity.projectile.FishingHook fishing;
    private int sleepCounter;
    /** A sleeper on the server asks NeoForge whether it may go on sleeping (by day, or with its bed gone, the bed's
     *  problem is OTHER_PROBLEM) and wakes when the answer is no. */
    @Override public void tick() {
        super.tick();
        if (isSleeping() && !level().isClientSide()) {
            boolean bed = getSleepingPos().filter(pos -> level().getBlockState(pos).getBlock() instanceof net.minecraft.world.level.block.AbstractBedBlock).isPresent();
            if (!net.neoforged.neoforge.event.EventHooks.canEntityContinueSleeping(this,
                    level().isBrightOutside() || !bed ? BedSleepingProblem.OTHER_PROBLEM : null)) stopSleepInBed(false, true);
        }
        sleepCounter = isSleeping() ? Math.min(100, sleepCounter + 1) : 0;
    }
    public boolean isSleepingLongEnough() { return isSleeping() && sleepCounter >= 100; }
    public void startFallFlying() { fallFlying = true; }
    public boolean isFallFlying() { return fallFlying; }
    public boolean mayFly() { return abilities.mayfly; }
    public boolean canEat(boolean canAlwaysEat) { return abilities.invulnerable || canAlwaysEat || foodData.needsFood(); }
    public void awardStat(net.minecraft.stats.Stat<?> stat) { awardStat(stat, 1); }
    public void awardStat(net.minecraft.stats.Stat<?> stat, int amount) {}
    private int containerCounter;
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        if (provider == null) return java.util.OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return java.util.OptionalInt.empty();
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerContainerEvent.Open(this, menu));
        return java.util.OptionalInt.of(containerCounter);
    }
    public boolean drop(boolean all) {
        ItemStack held = getInventory().getSelectedItem();
        if (held.isEmpty()) return false;
        ItemStack out = all ? held : held.split(1);
        if (all) getInventory().setSelectedItem(ItemStack.EMPTY);
        return drop(out, false) != null;
    }
    public net.minecraft.world.entity.item.ItemEntity drop(ItemStack stack, boolean includeThrowerName, net.minecraft.util.Prediction prediction) { return drop(stack, includeThrowerName); }
    public net.minecraft.world.entity.item.ItemEntity drop(ItemStack stack, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        var item = new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        if (level() instanceof net.minecraft.server.level.ServerLevel sl) sl.addFreshEntity(item);
        return item;
    }
    public void sendOverlayMessage(Component message) {}

    public record BedSleepingProblem(Component message) {
        public static final BedSleepingProblem OTHER_PROBLEM = new BedSleepingProblem(null);
        public static final BedSleepingProblem NOT_SAFE = new BedSleepingProblem(Component.translatable("block.minecraft.bed.not_safe"));
    }
}
