package dev.mite.attach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.mite.Host;
import dev.mite.curse.Curses;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.Test;

/** J9: versioned save data and the foreign-world marker. */
class MigrationsTest {

    @Test
    void modsOwnSaveGameTests() {
        for (String name : List.of("save_curses_v1_migrates", "save_attachment_v1_decodes",
                "save_world_progress_v1_decodes", "save_world_schema_marked")) {
            Host.gameTest(name);
        }
    }

    @Test
    void currentAndNewerDataDecodeAsIs() {
        assertEquals(2, Migrations.current("curses"));
        assertEquals(1, Migrations.current("progression"));
        CompoundTag v2 = new CompoundTag();
        v2.put("entries", new CompoundTag());
        v2.putInt("version", 2);
        CompoundTag again = (CompoundTag) Curses.Data.CODEC.encodeStart(NbtOps.INSTANCE,
                Curses.Data.CODEC.parse(NbtOps.INSTANCE, v2).getOrThrow()).getOrThrow();
        assertEquals(v2, again, "a v2 record is not wrapped again");
        // Data from a newer build is read with this build's codec, and saved with this build's version.
        Codec<Integer> xp = Migrations.versioned("progression", Codec.INT.fieldOf("xp")).codec();
        assertEquals(42, xp.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"xp\":42,\"version\":9}")).getOrThrow());
        assertEquals(42, xp.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"xp\":42}")).getOrThrow());
        JsonObject saved = (JsonObject) xp.encodeStart(JsonOps.INSTANCE, 42).getOrThrow();
        assertEquals(1, saved.get("version").getAsInt());
        assertTrue(Migrations.versioned("progression", Codec.INT.fieldOf("xp")).keys(JsonOps.INSTANCE)
                .anyMatch(k -> k.getAsString().equals("version")));
    }

    @Test
    void aWorldPlayedBeforeTheMarkerIsForeignAndWarnsJoiningPlayers() throws Exception {
        assertFalse(WorldSchema.foreign(Host.server()), "the fixture's world started fresh");
        MinecraftServer old = new MinecraftServer(Files.createTempDirectory("played"));
        old.overworld().setGameTime(24_000L);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(old));
        WorldSchema marker = old.getDataStorage().get(WorldSchema.TYPE);
        assertTrue(marker != null && marker.foreign);
        old.overworld().setGameTime(48_000L);
        assertTrue(WorldSchema.foreign(old), "the marker is kept");
        CompoundTag tag = (CompoundTag) WorldSchema.CODEC.encodeStart(NbtOps.INSTANCE, marker).getOrThrow();
        assertTrue(tag.getBooleanOr("foreign", false) && tag.getIntOr("version", 0) == 1, tag.toString());
        ServerPlayer p = new ServerPlayer(old, old.overworld(), new GameProfile(UUID.randomUUID(), "Joiner"), ClientInformation.createDefault());
        WorldSchema.onLogin(new PlayerEvent.PlayerLoggedInEvent(p));
        assertEquals(List.of("This world was played without Hardscrabble: not supported, players start from the default values."),
                p.receivedMessages().stream().map(Host.LOADER::text).toList());
        ServerPlayer home = new ServerPlayer(Host.server(), Host.level(), new GameProfile(UUID.randomUUID(), "Home"), ClientInformation.createDefault());
        WorldSchema.onLogin(new PlayerEvent.PlayerLoggedInEvent(home));
        assertTrue(home.receivedMessages().isEmpty());
    }
}
