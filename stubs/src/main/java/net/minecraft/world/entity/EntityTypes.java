// Stand-in for Minecraft's EntityTypes: the vanilla entity types the tree names, registered under minecraft ids with plain factories.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.feline.Ocelot;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.entity.animal.fish.Pufferfish;
import net.minecraft.world.entity.animal.fish.Salmon;
import net.minecraft.world.entity.animal.fish.TropicalFish;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.skeleton.*;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.*;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;

/**
 * Registers each constant in the built-in entity registry under the minecraft namespace when the
 * class loads. Every living type also gets a default attribute set. with() copies a base supplier,
 * sets max health, and sets attack damage and speed unless they are passed as NaN.
 */
public final class EntityTypes {
    private EntityTypes() {}
    private static final AttributeSupplier MONSTER = Monster.createMonsterAttributes().build();
    private static final AttributeSupplier ANIMAL = Animal.createAnimalAttributes().build();
    private static final AttributeSupplier MOB = Mob.createMobAttributes().build();
    private static final AttributeSupplier LIVING = LivingEntity.createLivingAttributes().build();

    public static final EntityType<ArmorStand> ARMOR_STAND = living("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5f, 1.975f, with(LIVING, 20, Double.NaN, Double.NaN));
    public static final EntityType<Arrow> ARROW = plain("arrow", Arrow::new, 0.5f, 0.5f);
    public static final EntityType<Bat> BAT = living("bat", Bat::new, MobCategory.AMBIENT, 0.5f, 0.9f, with(Bat.createAttributes().build(), 6, Double.NaN, Double.NaN));
    public static final EntityType<Blaze> BLAZE = living("blaze", Blaze::new, MobCategory.MONSTER, 0.6f, 1.8f, with(MONSTER, 20, 6, 0.23));
    public static final EntityType<Bogged> BOGGED = living("bogged", Bogged::new, MobCategory.MONSTER, 0.6f, 1.99f, with(AbstractSkeleton.createAttributes().build(), 16, 2, 0.25));
    public static final EntityType<CaveSpider> CAVE_SPIDER = living("cave_spider", CaveSpider::new, MobCategory.MONSTER, 0.7f, 0.5f, with(Spider.createAttributes().build(), 12, 2, 0.3));
    public static final EntityType<Chicken> CHICKEN = living("chicken", Chicken::new, MobCategory.CREATURE, 0.4f, 0.7f, with(ANIMAL, 4, Double.NaN, 0.25));
    public static final EntityType<Cod> COD = living("cod", Cod::new, MobCategory.WATER_AMBIENT, 0.5f, 0.3f, with(MOB, 3, Double.NaN, Double.NaN));
    public static final EntityType<Cow> COW = living("cow", Cow::new, MobCategory.CREATURE, 0.9f, 1.4f, with(ANIMAL, 10, Double.NaN, 0.2));
    public static final EntityType<Creeper> CREEPER = living("creeper", Creeper::new, MobCategory.MONSTER, 0.6f, 1.7f, with(Creeper.createAttributes().build(), 20, 2, 0.25));
    public static final EntityType<Drowned> DROWNED = living("drowned", Drowned::new, MobCategory.MONSTER, 0.6f, 1.95f, Zombie.createAttributes().build());
    public static final EntityType<Enderman> ENDERMAN = living("enderman", Enderman::new, MobCategory.MONSTER, 0.6f, 2.9f, with(MONSTER, 40, 7, 0.3));
    public static final EntityType<EnderDragon> ENDER_DRAGON = living("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16f, 8f, with(MOB, 200, Double.NaN, Double.NaN));
    public static final EntityType<Evoker> EVOKER = living("evoker", Evoker::new, MobCategory.MONSTER, 0.6f, 1.95f, with(MONSTER, 24, Double.NaN, 0.5));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = plain("experience_orb", ExperienceOrb::new, 0.5f, 0.5f);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = plain("falling_block", FallingBlockEntity::new, 0.98f, 0.98f);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = plain("firework_rocket", FireworkRocketEntity::new, 0.25f, 0.25f);
    public static final EntityType<FishingHook> FISHING_BOBBER = plain("fishing_bobber", FishingHook::new, 0.25f, 0.25f);
    public static final EntityType<Ghast> GHAST = living("ghast", Ghast::new, MobCategory.MONSTER, 4f, 4f, with(MOB, 10, Double.NaN, Double.NaN));
    public static final EntityType<HappyGhast> HAPPY_GHAST = living("happy_ghast", HappyGhast::new, MobCategory.CREATURE, 4f, 4f, with(ANIMAL, 20, Double.NaN, Double.NaN));
    public static final EntityType<Hoglin> HOGLIN = living("hoglin", Hoglin::new, MobCategory.MONSTER, 1.4f, 1.4f, with(ANIMAL, 40, 6, 0.3));
    public static final EntityType<Horse> HORSE = living("horse", Horse::new, MobCategory.CREATURE, 1.4f, 1.6f, with(ANIMAL, 22, Double.NaN, 0.225));
    public static final EntityType<Husk> HUSK = living("husk", Husk::new, MobCategory.MONSTER, 0.6f, 1.95f, Zombie.createAttributes().build());
    public static final EntityType<IronGolem> IRON_GOLEM = living("iron_golem", IronGolem::new, MobCategory.MISC, 1.4f, 2.7f, with(MOB, 100, 15, 0.25));
    public static final EntityType<ItemEntity> ITEM = plain("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = plain("lightning_bolt", LightningBolt::new, 0f, 0f);
    public static final EntityType<MagmaCube> MAGMA_CUBE = living("magma_cube", MagmaCube::new, MobCategory.MONSTER, 0.52f, 0.52f, with(MONSTER, 1, 1, 0.3));
    public static final EntityType<ChestBoat> OAK_CHEST_BOAT = plain("oak_chest_boat", ChestBoat::new, 1.375f, 0.5625f);
    public static final EntityType<Ocelot> OCELOT = living("ocelot", Ocelot::new, MobCategory.CREATURE, 0.6f, 0.7f, with(ANIMAL, 10, 3, 0.3));
    public static final EntityType<Pig> PIG = living("pig", Pig::new, MobCategory.CREATURE, 0.9f, 0.9f, with(ANIMAL, 10, Double.NaN, 0.25));
    public static final EntityType<Piglin> PIGLIN = living("piglin", Piglin::new, MobCategory.MONSTER, 0.6f, 1.95f, with(MONSTER, 16, 5, 0.35));
    public static final EntityType<Pillager> PILLAGER = living("pillager", Pillager::new, MobCategory.MONSTER, 0.6f, 1.95f, with(MONSTER, 24, 5, 0.35));
    public static final EntityType<Player> PLAYER = register("player", EntityType.Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f), Player.createAttributes().build());
    public static final EntityType<Pufferfish> PUFFERFISH = living("pufferfish", Pufferfish::new, MobCategory.WATER_AMBIENT, 0.7f, 0.7f, with(MOB, 3, Double.NaN, Double.NaN));
    public static final EntityType<PrimedTnt> TNT = plain("tnt", PrimedTnt::new, 0.98f, 0.98f);
    public static final EntityType<Salmon> SALMON = living("salmon", Salmon::new, MobCategory.WATER_AMBIENT, 0.7f, 0.4f, with(MOB, 3, Double.NaN, Double.NaN));
    public static final EntityType<Sheep> SHEEP = living("sheep", Sheep::new, MobCategory.CREATURE, 0.9f, 1.3f, with(ANIMAL, 8, Double.NaN, 0.23));
    public static final EntityType<Silverfish> SILVERFISH = living("silverfish", Silverfish::new, MobCategory.MONSTER, 0.4f, 0.3f, with(Silverfish.createAttributes().build(), 8, 1, 0.25));
    public static final EntityType<Skeleton> SKELETON = living("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6f, 1.99f, with(AbstractSkeleton.createAttributes().build(), 20, 2, 0.25));
    public static final EntityType<Slime> SLIME = living("slime", Slime::new, MobCategory.MONSTER, 0.52f, 0.52f, with(MONSTER, 1, 1, 0.3));
    public static final EntityType<SmallFireball> SMALL_FIREBALL = plain("small_fireball", SmallFireball::new, 0.3125f, 0.3125f);
    public static final EntityType<Snowball> SNOWBALL = plain("snowball", Snowball::new, 0.25f, 0.25f);
    public static final EntityType<SnowGolem> SNOW_GOLEM = living("snow_golem", SnowGolem::new, MobCategory.MISC, 0.7f, 1.9f, with(MOB, 4, Double.NaN, 0.2));
    public static final EntityType<Spider> SPIDER = living("spider", Spider::new, MobCategory.MONSTER, 1.4f, 0.9f, with(Spider.createAttributes().build(), 16, 2, 0.3));
    public static final EntityType<Squid> SQUID = living("squid", Squid::new, MobCategory.WATER_CREATURE, 0.8f, 0.8f, with(MOB, 10, Double.NaN, Double.NaN));
    public static final EntityType<Stray> STRAY = living("stray", Stray::new, MobCategory.MONSTER, 0.6f, 1.99f, with(AbstractSkeleton.createAttributes().build(), 20, 2, 0.25));
    public static final EntityType<ThrownTrident> TRIDENT = plain("trident", ThrownTrident::new, 0.5f, 0.5f);
    public static final EntityType<TropicalFish> TROPICAL_FISH = living("tropical_fish", TropicalFish::new, MobCategory.WATER_AMBIENT, 0.5f, 0.4f, with(MOB, 3, Double.NaN, Double.NaN));
    public static final EntityType<Villager> VILLAGER = living("villager", Villager::new, MobCategory.MISC, 0.6f, 1.95f, with(MOB, 20, Double.NaN, 0.5));
    public static final EntityType<Vindicator> VINDICATOR = living("vindicator", Vindicator::new, MobCategory.MONSTER, 0.6f, 1.95f, with(MONSTER, 24, 5, 0.35));
    public static final EntityType<WanderingTrader> WANDERING_TRADER = living("wandering_trader", WanderingTrader::new, MobCategory.CREATURE, 0.6f, 1.95f, with(MOB, 20, Double.NaN, 0.5));
    public static final EntityType<Witch> WITCH = living("witch", Witch::new, MobCategory.MONSTER, 0.6f, 1.95f, with(MONSTER, 26, Double.NaN, 0.25));
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = living("wither_skeleton", WitherSkeleton::new, MobCategory.MONSTER, 0.7f, 2.4f, with(AbstractSkeleton.createAttributes().build(), 20, 4, 0.25));
    public static final EntityType<Wolf> WOLF = living("wolf", Wolf::new, MobCategory.CREATURE, 0.6f, 0.85f, Wolf.createAttributes().build());
    public static final EntityType<Zombie> ZOMBIE = living("zombie", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, Zombie.createAttributes().build());
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = living("zombie_villager", ZombieVillager::new, MobCategory.MONSTER, 0.6f, 1.95f, Zombie.createAttributes().build());
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = living("zombified_piglin", ZombifiedPiglin::new, MobCategory.MONSTER, 0.6f, 1.95f, with(Zombie.createAttributes().build(), 20, 5, 0.23));

    private static AttributeSupplier with(AttributeSupplier base, double health, double damage, double speed) {
        AttributeSupplier.Builder b = new AttributeSupplier.Builder(base).add(Attributes.MAX_HEALTH, health);
        if (!Double.isNaN(damage)) b.add(Attributes.ATTACK_DAMAGE, damage);
        if (!Double.isNaN(speed)) b.add(Attributes.MOVEMENT_SPEED, speed);
        return b.build();
    }
    private static <T extends Entity> EntityType<T> plain(String name, EntityType.EntityFactory<T> factory, float w, float h) {
        return register(name, EntityType.Builder.of(factory, MobCategory.MISC).sized(w, h).noLootTable(), null);
    }
    /**
     * Nothing here calls fireImmune() on the builder. Blaze, ghast, magma cube, wither skeleton,
     * ender dragon and zombified piglin therefore report fireImmune() false, whereas Minecraft's
     * types for them are fire-immune.
     */
    private static <T extends LivingEntity> EntityType<T> living(String name, EntityType.EntityFactory<T> factory, MobCategory category, float w, float h, AttributeSupplier attributes) {
        return register(name, EntityType.Builder.of(factory, category).sized(w, h), attributes);
    }
    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder, AttributeSupplier attributes) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), builder.build(key));
        if (attributes != null) DefaultAttributes.put(type, attributes);
        return type;
    }
}
