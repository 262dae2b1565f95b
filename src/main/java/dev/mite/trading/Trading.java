package dev.mite.trading;

import dev.mite.config.MiteConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

/** Trading: the wandering-trader spawn gate and a structure processor that keeps
 *  villagers and zombie villagers out of placed templates. */
public final class Trading {
    private Trading() {}

    /** Whether a wandering trader may spawn: the {@code wanderingTrader} config toggle
     *  is on (or the config isn't loaded yet) and the village lock is open. */
    public static boolean wanderingTraderAllowed() {
        // The config check short-circuits: reading WANDERING_TRADER before the spec is loaded is
        // avoided, so an unloaded config counts as allowed and only the village lock decides.
        return (!MiteConfig.SPEC.isLoaded() || MiteConfig.WANDERING_TRADER.getAsBoolean()) && dev.mite.worldgen.village.VillageLock.open();
    }

    /** Cancels {@code EVENT}-type wandering trader spawns while traders aren't allowed;
     *  other spawn reasons (e.g. commands) are never blocked. */
    private static void onFinalizeSpawn(final net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent event) {
        // Only EVENT spawns are gated; commands, spawn eggs and other reasons pass even when
        // traders are disallowed.
        if (event.getEntity() instanceof net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader
                && event.getSpawnType() == net.minecraft.world.entity.EntitySpawnReason.EVENT
                && !wanderingTraderAllowed()) {
            event.setSpawnCancelled(true);
        }
    }

    /** Strips villagers and zombie villagers from a structure template before placement. */
    public static final net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor NO_VILLAGERS = new net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor() {
        @Override
        public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.@org.jspecify.annotations.Nullable StructureEntityInfo processEntity(
                final LevelReader level,
                final BlockPos pos,
                final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureEntityInfo raw,
                final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureEntityInfo info,
                final net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings,
                final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate template
        ) {
            // A missing id reads as empty, which matches neither key, so entities without an id
            // are kept.
            final String id = info.nbt.getStringOr("id", "");
            // Ids are compared as full namespaced strings built from the registry keys, so a
            // template id written without its namespace would not match and would be kept.
            if (id.equals(net.minecraft.world.entity.EntityType.getKey(net.minecraft.world.entity.EntityTypes.VILLAGER).toString())
                    || id.equals(net.minecraft.world.entity.EntityType.getKey(net.minecraft.world.entity.EntityTypes.ZOMBIE_VILLAGER).toString())) {
                // Returning null drops the entity from the placed template; everything else passes
                // through unchanged.
                return null;
            }
            return info;
        }

        // A unit codec serializes no fields and decodes back to this same instance, so the
        // processor must stay stateless.
        public com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor> codec() {
            return com.mojang.serialization.MapCodec.unit(this);
        }
    };

    /** Hooks the wandering-trader spawn gate into the game event bus; the mod bus is unused. */
    public static void register(final net.neoforged.bus.api.IEventBus modBus) {
        // Only the game event bus gets a listener; modBus is accepted for a uniform register
        // signature but never used.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Trading::onFinalizeSpawn);
    }
}
