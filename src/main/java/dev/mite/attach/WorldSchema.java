package dev.mite.attach;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.MiteMod;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/** World provenance marker: saved data recording that this world is run with MITE. A world
 *  found without the marker that has already been played is flagged foreign; this is logged
 *  once and every player is warned on login. */
@EventBusSubscriber(modid = MiteMod.MODID)
public final class WorldSchema extends SavedData {

    /** Stores the foreign flag: true when the marker was first written to a world that had
     *  already been played; brand-new worlds get marked as not foreign. */
    static final Codec<WorldSchema> CODEC = Migrations.versioned("schema",
            RecordCodecBuilder.<WorldSchema>mapCodec(i -> i.group(
                    Codec.BOOL.optionalFieldOf("foreign", false).forGetter(s -> s.foreign))
                    .apply(i, WorldSchema::new))).codec();
    static final SavedDataType<WorldSchema> TYPE = new SavedDataType<>(MiteMod.id("schema"),
            () -> new WorldSchema(false), CODEC);

    public final boolean foreign;

    WorldSchema(boolean foreign) {
        this.foreign = foreign;
    }

    /** Returns the world's marker, creating and saving it on first use. */
    static WorldSchema mark(MinecraftServer server) {
        WorldSchema s = server.getDataStorage().get(TYPE);
        if (s != null) return s;
        // A world that has already ticked was played before the marker existed.
        s = new WorldSchema(server.overworld().getGameTime() > 0);
        // setDirty makes sure the marker is saved even if nothing else in the world changes.
        server.getDataStorage().set(TYPE, s);
        s.setDirty();
        if (s.foreign) {
            MiteMod.LOGGER.warn("This world was played without MITE: not supported, players get default MITE values (ENF-SAV-02)");
        }
        return s;
    }

    /** Whether this world was played before it was marked, so players should be told. */
    public static boolean foreign(MinecraftServer server) {
        // Calling this also writes the marker, so a query before server start still records the
        // world's state.
        return mark(server).foreign;
    }

    @SubscribeEvent
    static void onStarted(ServerStartedEvent event) {
        // Marking at start-up records the game time before play moves it on; marking it later
        // would flag a brand-new world as foreign.
        mark(event.getServer());
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only the server player is checked; the warning is sent again on every login for as long
        // as the world stays foreign.
        if (event.getEntity() instanceof ServerPlayer player && foreign(player.level().getServer())) {
            player.sendSystemMessage(Component.translatable("warning.hardscrabble.foreign_world")
                    .withStyle(ChatFormatting.RED));
        }
    }
}
