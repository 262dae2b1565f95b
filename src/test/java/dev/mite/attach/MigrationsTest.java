/*
 * Exercises the mod's save versioning through the game tests that cover it, Migrations' version
 * numbers and versioned codec, and a full round trip through a world folder. The last test first
 * starts a fresh world. It then rewrites the folder so it looks played without the mod, starts it
 * again, and checks the player's messages and the files written on save.
 */
package dev.mite.attach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.mite.Host;
import dev.mite.curse.Curse;
import dev.mite.curse.Curses;
import dev.mite.player.ProgressionService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import org.junit.jupiter.api.Test;

/** J9: versioned save data and the foreign-world marker. */
class MigrationsTest {

    @Test
    void modsOwnSaveGameTests() {
        // Runs each save game test in turn; the first failure stops the rest.
        for (String name : List.of("save_curses_v1_migrates", "save_attachment_v1_decodes",
                "save_world_progress_v1_decodes", "save_world_schema_marked")) {
            Host.gameTest(name);
        }
    }

    @Test
    void currentAndNewerDataDecodeAsIs() {
        // Curses are at version 2 and progression at version 1; the data below is laid out to
        // match.
        assertEquals(2, Migrations.current("curses"));
        assertEquals(1, Migrations.current("progression"));
        // A record already at version 2: an empty entries map plus its version field.
        CompoundTag v2 = new CompoundTag();
        v2.put("entries", new CompoundTag());
        v2.putInt("version", 2);
        // Parsing and then encoding must return an equal tag, so a current record is not nested
        // under another layer.
        CompoundTag again = (CompoundTag) Curses.Data.CODEC.encodeStart(NbtOps.INSTANCE,
                Curses.Data.CODEC.parse(NbtOps.INSTANCE, v2).getOrThrow()).getOrThrow();
        assertEquals(v2, again, "a v2 record is not wrapped again");
        // Data from a newer build is read with this build's codec, and saved with this build's version.
        Codec<Integer> xp = Migrations.versioned("progression", Codec.INT.fieldOf("xp")).codec();
        // Version 9 is newer than 1 but is ignored on read rather than rejected, and a record with
        // no version reads the same way.
        assertEquals(42, xp.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"xp\":42,\"version\":9}")).getOrThrow());
        assertEquals(42, xp.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"xp\":42}")).getOrThrow());
        // Encoding always writes this build's version, 1, whatever version was read.
        JsonObject saved = (JsonObject) xp.encodeStart(JsonOps.INSTANCE, 42).getOrThrow();
        assertEquals(1, saved.get("version").getAsInt());
        // The map codec's keys must include version, so the field is declared and not only
        // written.
        assertTrue(Migrations.versioned("progression", Codec.INT.fieldOf("xp")).keys(JsonOps.INSTANCE)
                .anyMatch(k -> k.getAsString().equals("version")));
    }

    @Test
    void aWorldPlayedWithoutTheModLoadsItsV1CursesWarnsAndKeepsXp() throws Exception {
        // A fresh temp folder, so earlier runs leave nothing behind.
        Path world = Files.createTempDirectory("played");
        Host.onWorld(world, p -> {
            // A newly created world receives no foreign-world warning.
            assertTrue(p.receivedMessages().isEmpty(), "a new world is not foreign");
            p.giveExperiencePoints(30);
            Host.tick(Curses.DELAY);
        });
        // As if played before the mod: no schema marker, and a v1 curses entry laid at game time 0.
        Path data = world.resolve("data/hardscrabble");
        // Deleting schema.json is what makes the second start treat the world as played without
        // the mod.
        Files.delete(data.resolve("schema.json"));
        // The entry is looked up by this id, so it must match the player that onWorld logs in; the
        // assertions below depend on it.
        UUID id = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
        // Writes a v1 layout: a bare map of player id to entry, with no version or entries
        // wrapper, started at game time 0.
        Files.writeString(data.resolve("curses.json"), "{\"" + id + "\":{\"witch\":\"" + UUID.randomUUID()
                + "\",\"curse\":\"" + Curse.values()[0].name() + "\",\"start\":0,\"notified\":false,\"revealed\":false}}");
        Host.onWorld(world, p -> {
            // The 30 points given in the first session survive the foreign-world warning.
            assertEquals(30, ProgressionService.xp(p), "the XP is kept");
            assertEquals(Curse.values()[0], Curses.cursed(p));
            // Twenty ticks let the curse notice go out; the foreign-world warning must arrive
            // before it.
            Host.tick(20);
            assertEquals(List.of("This world was played without Hardscrabble: not supported, players start from the default values.",
                    "You have been cursed!"), p.receivedMessages().stream().map(Host.LOADER::text).toList());
        });
        JsonObject curses = JsonParser.parseString(Files.readString(data.resolve("curses.json"))).getAsJsonObject();
        // After the second session the file is saved as version 2, with entries under an entries
        // object and notified now true.
        assertEquals(2, curses.get("version").getAsInt(), curses.toString());
        assertTrue(curses.getAsJsonObject("entries").getAsJsonObject(id.toString()).get("notified").getAsBoolean(), curses.toString());
        // The marker file is written again and records the world as foreign.
        assertTrue(JsonParser.parseString(Files.readString(data.resolve("schema.json"))).getAsJsonObject().get("foreign").getAsBoolean());
    }
}
