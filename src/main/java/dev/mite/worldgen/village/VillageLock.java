package dev.mite.worldgen.village;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.MiteMod;
import dev.mite.attach.Migrations;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.core.MoonCalendar;
import dev.mite.core.ToolType;
import dev.mite.harvest.ToolStats;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Gate on village generation. Crafting an iron-grade pickaxe or war hammer
 * unlocks villages; the unlocked flag is saved with the world
 * ({@link net.minecraft.world.level.saveddata.SavedData}).
 */
@EventBusSubscriber(modid = "hardscrabble")
public final class VillageLock {
    private VillageLock() {}

    /** Per-world flag, holding the in-game day the lock was broken. */
    public static final class Progress extends SavedData {
        /**
         * Both fields are optional with defaults, so a save written before either existed still
         * decodes to a locked world with day 0.
         */
        public static final Codec<Progress> CODEC = Migrations.versioned("world_progress",
                RecordCodecBuilder.<Progress>mapCodec(i -> i.group(
                        Codec.BOOL.optionalFieldOf("villagesUnlocked", false).forGetter(p -> p.villagesUnlocked),
                        Codec.LONG.optionalFieldOf("firstVillageUnlockDay", 0L)
                                .forGetter(p -> p.firstVillageUnlockDay))
                        .apply(i, Progress::new))).codec();

        /**
         * The data is fetched through computeIfAbsent, so a world with no saved entry starts from
         * the no-argument constructor: locked, day 0.
         */
        public static final SavedDataType<Progress> TYPE = new SavedDataType<>(
                MiteMod.id("mite_world_progress"), Progress::new, CODEC);

        public boolean villagesUnlocked;
        public long firstVillageUnlockDay;

        Progress() {/* defaults */}

        Progress(boolean unlocked, long day) {
            this.villagesUnlocked = unlocked;
            this.firstVillageUnlockDay = day;
        }
    }

    /**
     * Always returns one instance per server storage; mutating its fields without setDirty is not
     * persisted.
     */
    public static Progress progress(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(Progress.TYPE);
    }

    /** True while villages may generate. */
    private static volatile boolean open;

    public static boolean open() {
        return open;
    }

    /** True for the tools that unlock the village system: war hammer or pickaxe, iron-grade at least. */
    public static boolean unlocks(ItemStack stack) {
        return ToolStats.of(stack)
                .map(t -> (t.type() == ToolType.WAR_HAMMER || t.type() == ToolType.PICKAXE)
                        && t.material().toolHarvestLevel() >= Material.IRON.toolHarvestLevel())
                .orElse(false);
    }

    private static long day(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Falls back to day 1 when the overworld is not loaded, so with minDays at 0 or 1 the day
        // threshold still passes.
        return overworld == null ? 1L : MoonCalendar.day(overworld.getDefaultClockTime());
    }

    /** Gate on by config, or while the config is not loaded yet. */
    static boolean lockEnabled() {
        // An unloaded config counts as enabled, so villages stay shut during startup rather than
        // opening by accident.
        return !MiteConfig.SPEC.isLoaded() || MiteConfig.VILLAGE_LOCK.getAsBoolean();
    }

    /** Minimum in-game day before villages open. */
    private static int minDays() {
        return MiteConfig.intOrDefault(MiteConfig.VILLAGE_LOCK_MIN_DAYS);
    }

    /** Recompute whether villages are open. */
    public static void refresh(MinecraftServer server) {
        // The flag is recomputed, not latched: raising minDays or re-locking the progress closes
        // villages again on the next refresh. With the lock enabled, both the crafted flag and the
        // day threshold must hold.
        open = !lockEnabled()
                || (progress(server).villagesUnlocked && day(server) >= minDays());
    }

    /** Record the unlocking craft once, then recompute the gate. */
    public static void unlock(MinecraftServer server) {
        Progress p = progress(server);
        // Only the first unlocking craft records the day; later crafts leave firstVillageUnlockDay
        // untouched.
        if (!p.villagesUnlocked) {
            p.villagesUnlocked = true;
            p.firstVillageUnlockDay = day(server);
            p.setDirty();
        }
        refresh(server);
    }

    @SubscribeEvent
    static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        // The ServerPlayer check limits this to the server side; the client copy of the event
        // never touches saved data.
        if (event.getEntity() instanceof ServerPlayer player
                && unlocks(event.getCrafting())) {
            unlock(player.level().getServer());
        }
    }

    @SubscribeEvent
    static void onLevelLoad(LevelEvent.Load event) {
        // Re-evaluate when the overworld loads, so the open flag is correct from the start.
        if (event.getLevel() instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
            refresh(level.getServer());
        }
    }

    /**
     * Every 100 ticks, about 5 seconds at 20 ticks per second, so the gate can lag the day change
     * by up to that long.
     */
    @SubscribeEvent
    static void onTick(ServerTickEvent.Post event) {
        // Periodic re-check so the day threshold is picked up.
        if (event.getServer().getTickCount() % 100 == 0) {
            refresh(event.getServer());
        }
    }

    public static int describe(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        // Refresh first so the final locked or unlocked line matches the current config and day.
        refresh(server);
        if (!lockEnabled()) {
            source.sendSystemMessage(Component.translatable("hardscrabble.command.villages.unlocked"));
            return 1;
        }
        boolean crafted = progress(server).villagesUnlocked;
        source.sendSystemMessage(Component.translatable(crafted
                ? "hardscrabble.command.villages.tool_done" : "hardscrabble.command.villages.tool_missing"));
        // The day line is shown only when a day threshold is configured.
        if (minDays() > 0) {
            source.sendSystemMessage(Component.translatable("hardscrabble.command.villages.days",
                    day(server), minDays()));
        }
        source.sendSystemMessage(Component.translatable(open
                ? "hardscrabble.command.villages.unlocked" : "hardscrabble.command.villages.locked"));
        // A command result of 1 means open, 0 means locked.
        return open ? 1 : 0;
    }
}
