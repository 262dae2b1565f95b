/*
 * The mod entrypoint. The loader calls the constructor with the mod event bus and container, and
 * the constructor hands that bus to each subsystem's register method in turn, then registers a
 * synced config and a client config. Two static helpers build identifiers in the mod's namespace
 * and look up items by path. Other subsystems use them so they need not spell out the namespace.
 */
package dev.mite;

import com.mojang.logging.LogUtils;

import dev.mite.combat.CombatContent;
import dev.mite.config.MiteClientConfig;
import dev.mite.config.MiteConfig;
import dev.mite.crafting.CraftingContent;
import dev.mite.curse.Curses;
import dev.mite.dimension.runegate.Runegate;
import dev.mite.enchanting.EnchantingContent;
import dev.mite.entity.ai.AiContent;
import dev.mite.entity.mob.MobContent;
import dev.mite.entity.mob.MobSounds;
import dev.mite.environment.Environment;
import dev.mite.equipment.EquipmentContent;
import dev.mite.farming.FarmingContent;
import dev.mite.farming.livestock.LivestockService;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.HarvestContent;
import dev.mite.lunar.Lunar;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metallurgy.Metallurgy;
import dev.mite.player.ProgressionService;
import dev.mite.progression.MiteAdvancements;
import dev.mite.rules.Hints;
import dev.mite.rules.RespawnTimer;
import dev.mite.trading.Trading;
import dev.mite.treasure.TreasureContent;
import dev.mite.underworld.UnderworldContent;
import dev.mite.worldgen.WorldgenContent;
import dev.mite.worldgen.structure.MiteStructures;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

/** MITE entrypoint: registers every subsystem to the mod bus and the mod's configs. */
@Mod(MiteMod.MODID)
public class MiteMod {

    public static final String MODID = "hardscrabble";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each subsystem's register call only attaches its registers and listeners to modBus. The
     * objects themselves are created later, when the bus fires registry events.
     */
    public MiteMod(IEventBus modBus, ModContainer container) {
        MiteContent.register(modBus);
        MaterialItems.register(modBus);
        MetabolismContent.register(modBus);
        CraftingContent.register(modBus);
        HarvestContent.register(modBus);
        Metallurgy.register(modBus);
        ProgressionService.register(modBus);
        CombatContent.register(modBus);
        WorldgenContent.register(modBus);
        EnchantingContent.register(modBus);
        Lunar.register(modBus);
        MiteStructures.register(modBus);
        AiContent.register(modBus);
        MobContent.register(modBus);
        MobSounds.register(modBus);
        UnderworldContent.register(modBus);
        // Two classes named UnderworldContent are registered. The imported name refers to the one
        // in dev.mite.underworld, so this one in dev.mite.dimension has to be written in full.
        dev.mite.dimension.UnderworldContent.register(modBus);
        LivestockService.register(modBus);
        Runegate.register(modBus);
        FarmingContent.register(modBus);
        Curses.register(modBus);
        MiteAdvancements.register(modBus);
        EquipmentContent.register(modBus);
        TreasureContent.register(modBus);
        Environment.register(modBus);
        Trading.register(modBus);
        Hints.register(modBus);
        RespawnTimer.register(modBus);
        MiteGameTests.register(modBus);

        // A SYNCED config is held by the server and sent to connected clients. The CLIENT config
        // below stays local to each client.
        container.registerConfig(ModConfig.Type.SYNCED, MiteConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, MiteClientConfig.SPEC);
    }

    /**
     * For example, id("schema") gives hardscrabble:schema.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    /**
     * Resolves the path through id against the item registry. This is only meaningful after items
     * have been registered, not during construction.
     */
    public static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(id(path));
    }
}
