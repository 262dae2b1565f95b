package dev.mite.player;

import com.mojang.serialization.Codec;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

import org.jspecify.annotations.Nullable;

/// Rules for the XP dropped by mobs, blocks and players, and for picking up
/// orbs owned by a player.
@EventBusSubscriber(modid = "hardscrabble")
public final class XpRules {
    private XpRules() {}

    /// Multiplier applied to the XP a mob drops, as a data map on entity
    /// types.
    public static final DataMapType<EntityType<?>, Float> XP_MULTIPLIER = DataMapType
            .builder(MiteMod.id("xp_multiplier"), Registries.ENTITY_TYPE, Codec.FLOAT)
            .build();

    /// Vanilla's own multiples.
    public static final Map<EntityType<?>, Float> VANILLA_MULTIPLIERS = Map.of(
            EntityTypes.WITCH, 4f,
            EntityTypes.ZOMBIFIED_PIGLIN, 3f,
            EntityTypes.GHAST, 2f,
            EntityTypes.BLAZE, 4f);

    @SubscribeEvent
    static void onRegisterDataMaps(RegisterDataMapTypesEvent event) {
        event.register(XP_MULTIPLIER);
    }

    /// Animals outside the monster category; they drop no XP. Hoglins and
    /// other monster-category animals still do.
    public static boolean isPassive(LivingEntity entity) {
        // A hoglin is an Animal in the monster category, so it still counts as hostile here.
        return entity instanceof Animal && entity.getType().getCategory() != MobCategory.MONSTER;
    }

    /// Blocks that drop no XP when broken.
    public static final Set<Block> NO_XP_BLOCKS = Set.of(
            Blocks.SCULK, Blocks.SCULK_VEIN, Blocks.SCULK_CATALYST,
            Blocks.SCULK_SENSOR, Blocks.CALIBRATED_SCULK_SENSOR, Blocks.SCULK_SHRIEKER);

    @SubscribeEvent
    static void onBlockDrops(BlockDropsEvent event) {
        if (NO_XP_BLOCKS.contains(event.getState().getBlock())) {
            event.setDroppedExperience(0);
        }
    }

    @SubscribeEvent
    static void onXpDrop(LivingExperienceDropEvent event) {
        LivingEntity entity = event.getEntity();
        if (isPassive(entity)) {
            event.setDroppedExperience(0);
        } else if (entity instanceof Player p && event.getDroppedExperience() > 0) {
            // The player's normal drop is cleared, and the death penalty is paid only as owned
            // orbs, so no other player can collect it.
            event.setDroppedExperience(0);
            // Orbs can only be spawned on the server side.
            if (p.level() instanceof ServerLevel level) {
                dropOwnedOrbs(level, p, MiteConfig.DEATH_PENALTY.get().droppedXp(ProgressionService.xp(p)));
            }
        } else {
            // The data map holds the multipliers, so a mob with no entry keeps its XP unchanged.
            Float multiplier = BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(entity.getType()).getData(XP_MULTIPLIER);
            if (multiplier != null) {
                // Rounds to the nearest point, e.g. 5 XP times 3 gives 15.
                event.setDroppedExperience(Math.round(event.getDroppedExperience() * multiplier));
            }
        }
    }

    /// Drops the given XP as orbs owned by the player: only the owner can
    /// pick them up (see [#onPickup]).
    static void dropOwnedOrbs(ServerLevel level, Player owner, int amount) {
        while (amount > 0) {
            int value = ExperienceOrb.getExperienceValue(amount);
            amount -= value;
            ExperienceOrb orb = new ExperienceOrb(level, owner.getX(), owner.getY(), owner.getZ(), value);
            // The owner tag must be set before the orb enters the level, so no tick or pickup ever
            // sees it unowned.
            orb.setData(ProgressionService.XP_OWNER, owner.getUUID());
            level.addFreshEntity(orb);
        }
    }

    /// The owner of an orb dropped under this rule, or `null` for unowned
    /// orbs (kills, bottles, anything vanilla).
    public static @Nullable UUID owner(ExperienceOrb orb) {
        // hasData is checked first, so orbs that were never tagged read as null rather than as a
        // default value.
        return orb.hasData(ProgressionService.XP_OWNER) ? orb.getData(ProgressionService.XP_OWNER) : null;
    }

    /// Whether an orb is claimed for somebody other than the player.
    public static boolean ownedByOther(ExperienceOrb orb, Player player) {
        UUID owner = owner(orb);
        // Unowned orbs are never counted as someone else's, so anyone may take them.
        return owner != null && !owner.equals(player.getUUID());
    }

    @SubscribeEvent
    static void onPickup(PlayerXpEvent.PickupXp event) {
        // Cancelling the pickup leaves the orb in the world for its owner.
        if (ownedByOther(event.getOrb(), event.getEntity())) event.setCanceled(true);
    }
}
