package dev.mite.entity.mob;

import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.crafting.CraftQuality;
import dev.mite.crafting.CraftingContent;
import dev.mite.equipment.EquipmentContent;
import dev.mite.farming.FarmingContent;
import dev.mite.harvest.ToolStats;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.TypedInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.EventHooks;

/**
 * The gelatinous family. JELLY is the basic slime, BLOB slows what it hits, and OOZE climbs walls instead of jumping. The acidic kinds
 * (OOZE and PUDDING) can only be hurt by lava, damage that bypasses invulnerability, or a direct hit with an enchanted weapon; the PUDDING
 * is also hurt by fire. Acidic kinds corrode the held gear of their victims and melt wooden and iron blocks they touch.
 */
public class GelatinousCube extends Slime {
	/**
	 * DISSOLVE_INTERVAL is in ticks between dissolve passes; CORROSION_ATTACKS multiplies one
	 * attack's wear, so a corroding hit costs as much durability as two attacks.
	 */
	public static final int DISSOLVE_INTERVAL = 10, CORROSION_ATTACKS = 2;
	private static final Set<Item> LEATHER_ARMOR = Set.of(Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE,
			Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS);

	/**
	 * The four variants, with their attack damage and xp per size.
	 */
	public enum Kind {
		JELLY(1.5F, 2),
		BLOB(2f, 3),
		OOZE(1f, 3),
		PUDDING(1f, 4);

		public final float damage;
		public final int xp;

		Kind(float damage, int xp) {
			this.damage = damage;
			this.xp = xp;
		}

		/** Corrosive: it damages its victims' items, and it dissolves wood and metal. */
		public boolean acidic() {
			return this == OOZE || this == PUDDING;
		}

		/** The acidic kinds' weak spots: lava, enchanted weapon hits, and fire for the PUDDING. */
		public boolean hurtBy(DamageSource source) {
			// Non-acidic kinds take every kind of damage; only the acidic kinds filter by source.
			if (!acidic() || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || source.is(DamageTypes.LAVA)) {
				return true;
			}
			// Only a direct hit counts, so an enchanted bow's arrow does not qualify, though an
			// enchanted sword swing does.
			if (source.isDirect() && source.getWeaponItem() != null && source.getWeaponItem().isEnchanted()) {
				return true;
			}
			return this == PUDDING && source.is(DamageTypeTags.IS_FIRE);
		}
	}

	public final Kind kind;

	public GelatinousCube(EntityType<? extends GelatinousCube> type, Level level, Kind kind) {
		super(type, level);
		this.kind = kind;
	}

	//#region Dissolving
	/** The blocks an acidic mob melts away. */
	public static boolean dissolves(BlockState state) {
		return state.is(BlockTags.BUTTONS) || state.is(BlockTags.DOORS) || state.is(BlockTags.TRAPDOORS)
				|| state.is(BlockTags.WOODEN_FENCES) || state.is(BlockTags.FENCE_GATES)
				|| state.is(BlockTags.RAILS) || state.is(BlockTags.WOODEN_PRESSURE_PLATES)
				|| state.is(Blocks.LADDER) || state.is(Blocks.LEVER);
	}

	/** Whether this mob dissolves the given item. */
	public boolean dissolves(ItemStack stack) {
		return dissolves(kind.acidic(), stack);
	}

	/** The shared test: the acids melt metal and wood, the jellies eat leather, meat and cheese. */
	public static boolean dissolves(boolean acidic, ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}
		if (!acidic) {
			return stack.is(ItemTags.MEAT) || stack.is(FarmingContent.CHEESE.get()) || stack.is(Tags.Items.LEATHERS) || LEATHER_ARMOR.contains(stack.getItem());
		}

		// Material is looked up from crafted quality first, then equipment metal, then attached
		// data; the first non-null answer wins and the tag lists below are never consulted.
		Material m = CraftQuality.materialOf(stack);
		if (m == null) {
			m = EquipmentContent.metalOf(stack.getItem());
		}
		if (m == null) {
			m = stack.getData(CraftingContent.MATERIAL);
		}
		if (m != null) {
			// Gold, mithril and adamantium resist the acid; every other metal and wood is
			// dissolved.
			return m == Material.WOOD || m.isMetal() && m != Material.GOLD && m != Material.MITHRIL && m != Material.ADAMANTIUM;
		}

		// Fallback for plain vanilla items with no recorded material.
		return WOOD_AND_METAL.stream().anyMatch(stack::is) || WOOD_AND_METAL_ITEMS.contains(stack.getItem());
	}

	private static final List<TagKey<Item>> WOOD_AND_METAL = List.of(
			ItemTags.LOGS, ItemTags.PLANKS, ItemTags.WOODEN_SLABS, ItemTags.WOODEN_STAIRS,
			ItemTags.WOODEN_FENCES, ItemTags.FENCE_GATES, ItemTags.WOODEN_BUTTONS,
			ItemTags.WOODEN_PRESSURE_PLATES, ItemTags.SIGNS, ItemTags.BOATS, ItemTags.CHEST_BOATS,
			ItemTags.RAILS, BlockItemTags.DOORS.item(), BlockItemTags.TRAPDOORS.item(), Tags.Items.RODS_WOODEN);
	private static final Set<Item> WOOD_AND_METAL_ITEMS = Set.of(
			Items.LADDER, Items.LEVER, Items.BOWL, Items.CHEST, Items.BARREL,
			Items.CRAFTING_TABLE, Items.IRON_BARS, Items.MINECART);
	//#endregion

	//#region Abilities
	@Override
	public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
		return super.isInvulnerableTo(level, source) || !kind.hurtBy(source);
	}

	/** Recompute the attack and xp whenever the size changes. */
	@Override
	public void setSize(int size, boolean updateHealth) {
		super.setSize(size, updateHealth);
		// Slime's constructor calls setSize before the kind field is assigned, so kind is still
		// null on that call.
		if (kind == null) {
			return; //Check in case of setting the size in the constructor
		}

		// Damage and xp scale linearly with size: a size 4 BLOB hits for 8 and rewards 12 xp.
		getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(getSize() * kind.damage);
		xpReward = getSize() * kind.xp;
	}

	/** Attack as usual, then apply this kind's attack effect: BLOB slows the target, acids corrode their held gear. */
	@Override
	protected void dealDamage(LivingEntity target) {
		// Health is sampled first so the extra effects apply only when the hit actually lowered
		// health, not when it was blocked or absorbed.
		float health = target.getHealth();
		super.dealDamage(target);
		if (target.getHealth() >= health) {
			return;
		}

		if (kind == Kind.BLOB) {
			// 50 ticks of slowness at amplifier 5, which is level VI.
			target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 5), this);
		}
		if (kind.acidic() && dissolves(target.getMainHandItem())) {
			corrode(target.getMainHandItem(), target, EquipmentSlot.MAINHAND);
		}
	}

	/** Melt some durability from a piece of gear (two attacks) or, if it can't take damage, consume one. */
	public static void corrode(ItemStack stack, LivingEntity holder, EquipmentSlot slot) {
		if (stack.isDamageableItem()) {
			// Wear falls back to 100 per attack for gear with no tool stats, so one corrosion
			// removes 200 durability.
			stack.hurtAndBreak(CORROSION_ATTACKS * ToolStats.of(stack).map(s -> Formulas.attackWear(s.type())).orElse(100), holder, slot);
		} else {
			// Undamageable stacks such as a held log lose one item instead.
			stack.shrink(1);
		}
		holder.playSound(SoundEvents.GENERIC_EXTINGUISH_FIRE, 0.5f, 1.5f);
	}

	//#region Movement
	@Override
	protected int getJumpDelay() {
		if (kind == Kind.OOZE) {
			// Zero delay lets the climbing-walls behaviour replace jumping entirely, since
			// jumpFromGround does nothing for OOZE.
			return 0; //Immediate jumps
		}
		// With no target the delay doubles.
		return getTarget() == null ? 2 * super.getJumpDelay() : super.getJumpDelay(); //Slower when wandering around
	}

	@Override
	public void jumpFromGround() {
		if (kind != Kind.OOZE) {
			super.jumpFromGround();
		}
	}

	@Override
	protected boolean doPlayJumpSound() {
		return kind != Kind.OOZE && super.doPlayJumpSound();
	}

	@Override
	public boolean onClimbable() {
		// OOZE counts as on a climbable block whenever pressed against a wall, which lets it scale
		// vertical surfaces.
		return kind == Kind.OOZE ? horizontalCollision : super.onClimbable();
	}
	//#endregion

	@Override
	protected void customServerAiStep(ServerLevel level) {
		super.customServerAiStep(level);
		// Runs every DISSOLVE_INTERVAL ticks, staggered by each mob's own tickCount.
		if (tickCount % DISSOLVE_INTERVAL == 0) {
			dissolve(level);
		}
	}

	/** Eat dissolvable items inside my body and, if acidic, melt one dissolvable block. */
	public void dissolve(ServerLevel level) {
		if (MiteConfig.GELATINOUS_DISSOLVE_ITEMS.get()) {
			// Item eating is config-gated and applies to every kind; block melting below is
			// further limited to acidic kinds and the mob-griefing rule.
			level.getEntitiesOfClass(ItemEntity.class, getBoundingBox(), item -> dissolves(item.getItem())).forEach(item -> {
				item.discard();
				playSound(SoundEvents.GENERIC_EXTINGUISH_FIRE, 0.5f, 1.5f);
			});
		}

		if (!kind.acidic() || !EventHooks.canEntityGrief(level, this)) {
			return;
		}

		//Pick one dissolvable block touching me to melt away
		BlockPos.betweenClosedStream(getBoundingBox().inflate(0.2, 0, 0.2)) //Include the walls next to me
			.filter(p -> dissolves(level.getBlockState(p))).findFirst()
			.ifPresent(p -> level.destroyBlock(p.immutable(), false, this));
	}
	//#endregion

	//#region Sounds
	@Override
	protected SoundEvent getSquishSound() {
		return MobSounds.get(getType(), MobSounds.Kind.AMBIENT, super.getSquishSound());
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return MobSounds.get(getType(), MobSounds.Kind.HURT, super.getHurtSound(source));
	}

	@Override
	protected SoundEvent getDeathSound() {
		return MobSounds.get(getType(), MobSounds.Kind.DEATH, super.getDeathSound());
	}
	//#endregion
}
