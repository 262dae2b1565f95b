/*
 * Registers game tests that check the elite mobs against fixed expectations: creeper blast radius
 * under a config override, base attributes and XP, Infernal Creeper replacement odds, which damage
 * sources the Fire and Earth Elementals ignore, and the Bone Lord's aura and summons. Each test
 * spawns its mobs through the helper, asserts, then succeeds; the Bone Lord test instead polls
 * until its summons appear. The private helpers measure real health loss, run the Fire Elemental
 * spawn rule and compare attribute values.
 */
package dev.mite.entity.mob;

import dev.mite.config.MiteConfig;
import dev.mite.entity.ai.VanillaMobRules;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/// Game tests for the elite mobs — the creeper explosion radius config, attributes,
/// the Infernal Creeper, the elementals' immunities and the Bone Lord
public final class EliteMobTests {
	private EliteMobTests() {
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void register() {
		MiteGameTests.add("config_creeper_explosion_radius", 20, helper -> {
			final var creeper = helper.spawn(
					EntityTypes.CREEPER,
					new BlockPos(1, 1, 1),
					EntitySpawnReason.COMMAND
			);
			final var infernal = helper.spawn(
					MobContent.INFERNAL_CREEPER.get(),
					new BlockPos(5, 1, 5),
					EntitySpawnReason.COMMAND
			);
			// withConfig applies the value 5 only while the supplier runs, so the last assertion,
			// taken outside it, sees the default radius 3 again.
			final var radius = MiteGameTests.withConfig(MiteConfig.CREEPER_EXPLOSION_RADIUS, 5, () ->
					VanillaMobRules.radius(creeper));
			final var infernalRadius = MiteGameTests.withConfig(MiteConfig.CREEPER_EXPLOSION_RADIUS, 5, () ->
					VanillaMobRules.radius(infernal));
			helper.assertValueEqual(radius, 5, "creeper radius at 5");
			// The infernal radius is the creeper radius doubled, so a configured 5 becomes 10.
			helper.assertValueEqual(infernalRadius, 10, "infernal creeper radius at 5");
			helper.assertValueEqual(VanillaMobRules.radius(creeper), 3, "default creeper radius");
			helper.succeed();
		});

		MiteGameTests.add("mob_elite_attributes", 20, helper -> {
			// Arguments are max health, attack damage, movement speed, follow range and XP; the
			// Earth Elemental row matches the values its createAttributes gives.
			stats(helper, MobContent.INFERNAL_CREEPER.get(), 20, 2, 0.25, 16, 15);
			stats(helper, MobContent.FIRE_ELEMENTAL.get(), 20, 5, 0.25, 40, 15);
			stats(helper, MobContent.EARTH_ELEMENTAL.get(), 30, 12, 0.2, 20, 15);
			stats(helper, MobContent.BONE_LORD.get(), 20, 5, 0.26, 40, 15);
			stats(helper, MobContent.ANCIENT_BONE_LORD.get(), 24, 8, 0.27, 40, 10);
			helper.succeed();
		});

		MiteGameTests.add("mob_infernal_creeper", 20, helper -> {
			final var creeper = helper.spawn(
					EntityTypes.CREEPER,
					new BlockPos(1, 1, 1),
					EntitySpawnReason.COMMAND
			);
			final var infernal = helper.spawn(
					MobContent.INFERNAL_CREEPER.get(),
					new BlockPos(5, 1, 5),
					EntitySpawnReason.COMMAND
			);
			helper.assertValueEqual(creeper.explosionRadius, 3, "creeper radius");
			helper.assertValueEqual(infernal.explosionRadius, 6, "infernal creeper radius");
			helper.assertValueEqual(
					VanillaMobRules.radius(infernal),
					2 * VanillaMobRules.radius(creeper),
					"radius rule"
			);
			// Never replaced at y 14; deep down about half the creepers are replaced
			final var random = RandomSource.create(7L);
			var deep = 0;
			for (var i = 0; i < 1_000; i++) {
				helper.assertFalse(
						InfernalCreeper.replacesCreeper(random, 14),
						"replaced at y 14"
				);
				if (InfernalCreeper.replacesCreeper(random, -64)) deep++;
			}
			// Bounds are exclusive: 401 to 559 replacements out of 1000, roughly half.
			helper.assertTrue(deep > 400 && deep < 560, "replaced at y -64: " + deep + " / 1000");
			helper.succeed();
		});

		MiteGameTests.add("mob_fire_elemental_immunity", 20, helper -> {
			final var level = helper.getLevel();
			final var fire = helper.spawn(MobContent.FIRE_ELEMENTAL.get(), 2, 1, 2);
			final var p = MetabolismTests.player(helper);
			p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
			// An unenchanted sword is none of drowning, bypassing damage, a snowball or an
			// enchanted weapon, so the hit is refused and hurtServer returns false.
			helper.assertFalse(
					fire.hurtServer(level, level.damageSources().playerAttack(p), 4),
					"iron sword hurts"
			);
			helper.assertTrue(hurts(fire, level.damageSources().drown()), "water spares");
			final var snowball = level.damageSources().thrown(
					new Snowball(level, p, new ItemStack(Items.SNOWBALL)),
					p
			);
			// The thrown source's direct entity is the Snowball, which hurtBy accepts, so it is
			// checked both as not invulnerable and as actually dealing damage.
			helper.assertFalse(fire.isInvulnerableTo(level, snowball), "snowball immunity");
			helper.assertTrue(hurts(fire, snowball), "snowball spares");
			final var enchanted = new ItemStack(Items.IRON_SWORD);
			enchanted.enchant(
					level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
							.getOrThrow(Enchantments.SHARPNESS),
					1
			);
			p.setItemSlot(EquipmentSlot.MAINHAND, enchanted);
			helper.assertTrue(
					hurts(fire, level.damageSources().playerAttack(p)),
					"enchanted sword spares"
			);
			// checkSpawnRules fails unless the position holds lava below MAX_SPAWN_Y, so a spawn
			// here must be refused.
			helper.assertFalse(spawns(helper, helper.absolutePos(new BlockPos(1, 1, 5))), "spawn on stone");
			helper.succeed();
		});

		MiteGameTests.add("mob_earth_elemental_immunity", 20, helper -> {
			final var level = helper.getLevel();
			final var earth = helper.spawn(MobContent.EARTH_ELEMENTAL.get(), 2, 1, 2);
			final var p = MetabolismTests.player(helper);
			p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
			// An iron sword mines stone no faster than a hand, a destroy speed not above 1, so
			// EarthElemental.hurtBy rejects it.
			helper.assertFalse(
					earth.hurtServer(level, level.damageSources().playerAttack(p), 4),
					"iron sword hurts"
			);
			// Fire damage has no weapon, no iron golem and does not bypass invulnerability, so the
			// elemental ignores it.
			helper.assertFalse(
					earth.hurtServer(level, level.damageSources().inFire(), 4),
					"fire hurts"
			);
			// A pickaxe mines stone faster than by hand, which is the one weapon case hurtBy
			// accepts for the stone material.
			p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
			helper.assertTrue(
					hurts(earth, level.damageSources().playerAttack(p)),
					"pickaxe spares"
			);
			// Stone matches the overworld base stone tag; obsidian is expected to fall outside
			// every tag canDig checks.
			helper.assertTrue(
					EarthElemental.canDig(Blocks.STONE.defaultBlockState())
							&& !EarthElemental.canDig(Blocks.OBSIDIAN.defaultBlockState()),
					"dig list"
			);
			helper.succeed();
		});

		MiteGameTests.add("mob_bone_lord", 60, helper -> {
			final var lord = helper.spawn(MobContent.BONE_LORD.get(), 1, 1, 1);
			final var zombie = helper.spawn(EntityTypes.ZOMBIE, 3, 1, 1);
			zombie.setHealth(10);
			final var skeleton = helper.spawn(MobContent.LONGDEAD.get(), 1, 1, 3);
			skeleton.setHealth(10);
			// The aura is called directly rather than waited for, so both checks run on a known
			// state right after it applies.
			lord.aura();
			helper.assertTrue(
					skeleton.getHealth() > 10 && skeleton.hasEffect(MobEffects.SPEED),
					"aura on the skeleton"
			);
			// The zombie keeps exactly 10 health and gets no speed, so the aura must skip it.
			helper.assertTrue(
					zombie.getHealth() == 10 && !zombie.hasEffect(MobEffects.SPEED),
					"aura on the zombie"
			);

			final var p = MetabolismTests.player(helper);
			p.snapTo(helper.absoluteVec(new Vec3(5.5, 1, 5.5)));
			lord.setTarget(p);
			// succeedWhen retries the check on later ticks until it passes or the 60 tick limit
			// runs out, giving the lord time to summon three living skeletons within 16 blocks.
			helper.succeedWhen(() -> helper.assertTrue(
					helper.getLevel().getEntities(
							EntityTypes.SKELETON,
							lord.getBoundingBox().inflate(16),
							LivingEntity::isAlive
					).size() == 3,
					"summoned skeletons"
			));
		});
	}

	/**
	 * Judges damage by the health drop rather than by hurtServer's return value, hitting for 3 and
	 * comparing health before and after.
	 */
	private static boolean hurts(LivingEntity entity, DamageSource source) {
		// Cleared first so an earlier hit on the same mob in the test cannot hold this one back.
		entity.damageCooldownTime = 0;
		final var before = entity.getHealth();
		entity.hurtServer((ServerLevel) entity.level(), source, 3);
		return entity.getHealth() < before;
	}

	private static boolean spawns(GameTestHelper helper, BlockPos pos) {
		// Uses NATURAL spawning and a fixed seed, so any random roll inside lavaAllows is
		// repeatable.
		return FireElemental.checkSpawnRules(
				MobContent.FIRE_ELEMENTAL.get(),
				helper.getLevel(),
				EntitySpawnReason.NATURAL,
				pos,
				RandomSource.create(1L)
		);
	}

	private static void stats(
			GameTestHelper helper,
			EntityType<? extends Mob> type,
			double health,
			double damage,
			double speed,
			double follow,
			int xp
	) {
		final var mob = helper.spawn(type, 3, 1, 3);
		final var name = type.toShortString();
		helper.assertValueEqual(mob.getAttributeValue(Attributes.MAX_HEALTH), health, name + " max health");
		helper.assertValueEqual(mob.getAttributeValue(Attributes.ATTACK_DAMAGE), damage, name + " attack damage");
		// Speed is compared within 1e-6 instead of exactly, so a small floating point difference
		// such as 0.25 against a stored value like 0.2500001 still passes.
		helper.assertTrue(
				Math.abs(mob.getAttributeValue(Attributes.MOVEMENT_SPEED) - speed) < 1e-6,
				name + " speed"
		);
		helper.assertValueEqual(mob.getAttributeValue(Attributes.FOLLOW_RANGE), follow, name + " follow range");
		// The XP reward is read with a null attacker, which gives the mob's base reward.
		helper.assertValueEqual(mob.getExperienceReward(helper.getLevel(), null), xp, name + " XP");
	}
}
