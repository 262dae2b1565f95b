/*
 * Game tests for save-data versioning, each added to MiteGameTests by register. Three tests push
 * old-format data through codecs built with Migrations.versioned: attachments with the version
 * stamp stripped, curse data migrated from v1 to v2, and unversioned village progress. The other
 * two check that a fresh test world gets a non-foreign WorldSchema marker and that
 * crafting-quality targets outside the valid range are refused.
 */
package dev.mite.attach;

import dev.mite.core.Quality;
import dev.mite.crafting.CraftQuality;
import dev.mite.curse.Curse;
import dev.mite.curse.Curses;
import dev.mite.gametest.MiteGameTests;
import dev.mite.player.ProgressionService;
import dev.mite.rules.Hints;
import dev.mite.rules.RespawnTimer;
import dev.mite.worldgen.village.VillageLock;

import io.netty.buffer.Unpooled;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.network.connection.ConnectionType;

/** Game tests for save-data versioning and migration, and for crafting quality payload bounds. */
public final class SaveTests {
    private SaveTests() {}

    public static void register() {
        // Saving stamps each attachment with its version; with the stamp stripped, the
        // unversioned (v1) shape must still load.
        MiteGameTests.add("save_attachment_v1_decodes", 20, h -> {
            // The pig only serves as an entity that can carry these attachments through a save and
            // load.
            Pig pig = h.spawn(EntityTypes.PIG, 2, 1, 2);
            pig.setData(ProgressionService.PROGRESSION, 42);
            pig.setData(RespawnTimer.DEATH_TIME, 7L);
            pig.setData(Hints.SEEN, new HashSet<>(Set.of("log")));
            // saveWithoutId writes the entity's NBT, and NeoForge attachments land in the compound
            // under "neoforge:attachments".
            TagValueOutput out = TagValueOutput.createWithContext(
                    ProblemReporter.DISCARDING, h.getLevel().registryAccess());
            pig.saveWithoutId(out);
            CompoundTag tag = out.buildResult();
            var attachments = tag.getCompoundOrEmpty("neoforge:attachments");
            // Each id is both the attachment path and the schema name. None of them has migration
            // steps in Migrations.STEPS, so Migrations.current returns 0 + 1 = 1 for all three.
            for (String id : new String[] {"progression", "respawn", "hints_seen"}) {
                var saved = attachments.getCompoundOrEmpty("hardscrabble:" + id);
                // The default of 0 makes a missing stamp fail, because current is always at least
                // 1.
                h.assertTrue(saved.getIntOr("version", 0) == Migrations.current(id),
                        "saved attachment carries its version: " + id + " " + saved);
                // The removal edits the nested compound taken from tag, so the copy below loads
                // the stripped data, which decodes as version 1.
                saved.remove("version"); // minus the stamp, this is the v1 shape
            }
            // The copy is created with the LOAD reason and never added to the level. It only
            // exists to decode tag.
            Pig copy = EntityTypes.PIG.create(h.getLevel(), EntitySpawnReason.LOAD);
            copy.load(TagValueInput.create(ProblemReporter.DISCARDING,
                    h.getLevel().registryAccess(), tag));
            h.assertTrue(copy.getData(ProgressionService.PROGRESSION) == 42,
                    "v1 attachment decodes: " + copy.getData(ProgressionService.PROGRESSION));
            h.assertTrue(copy.getData(RespawnTimer.DEATH_TIME) == 7L,
                    "v1 respawn decodes: " + copy.getData(RespawnTimer.DEATH_TIME));
            h.assertTrue(copy.getData(Hints.SEEN).equals(Set.of("log")),
                    "v1 hints_seen decodes: " + copy.getData(Hints.SEEN));
            h.succeed();
        });

        // Unversioned (v1) curse data, one record per player, is saved as v2 with the records
        // under "entries"; an explicit version 1 migrates the same way.
        MiteGameTests.add("save_curses_v1_migrates", 20, h -> {
            // Builds one v1 curse record keyed by the player's UUID string. The v1 shape is a bare
            // map from player to record, with no "entries" wrapper.
            UUID player = UUID.randomUUID();
            CompoundTag entry = new CompoundTag();
            entry.store("witch", UUIDUtil.STRING_CODEC, UUID.randomUUID());
            entry.putString("curse", Curse.values()[0].name());
            entry.putLong("start", 5L);
            entry.putBoolean("notified", false);
            entry.putBoolean("revealed", true);
            CompoundTag v1 = new CompoundTag();
            v1.put(player.toString(), entry);
            // There is no version key, so decode treats this as v1. Current for "curses" is 1 + 1
            // = 2, so the single step runs and wraps the whole map as the "entries" field before
            // the inner codec reads it.
            var data = Curses.Data.CODEC.parse(NbtOps.INSTANCE, v1).getOrThrow();
            CompoundTag v2 = (CompoundTag) Curses.Data.CODEC.encodeStart(NbtOps.INSTANCE, data).getOrThrow();
            // Encoding always stamps the current version, so even data that arrived as v1 is saved
            // as 2.
            h.assertTrue(v2.getIntOr("version", 0) == 2, "curses saved as v2: " + v2);
            h.assertTrue(v2.getCompoundOrEmpty("entries")
                    .getCompoundOrEmpty(player.toString()).getLongOr("start", -1L) == 5L,
                    "v1 record kept: " + v2);

            // Version 1 is still below current, so the same migration runs. The decoder strips the
            // version key before migrating, so it does not turn up as a second entry next to the
            // player.
            v1.putInt("version", 1);
            // flatMap chains parse and encode, so a failure in either one shows up as a failed
            // result in the check below.
            var explicit = Curses.Data.CODEC.parse(NbtOps.INSTANCE, v1)
                    .flatMap(d -> Curses.Data.CODEC.encodeStart(NbtOps.INSTANCE, d));
            h.assertTrue(explicit.isSuccess()
                    && ((CompoundTag) explicit.getOrThrow()).getCompoundOrEmpty("entries").keySet()
                            .equals(Set.of(player.toString())),
                    "explicit v1 decodes: " + explicit);
            h.succeed();
        });

        // Unversioned world progress decodes, and is saved again stamped with version 1.
        MiteGameTests.add("save_world_progress_v1_decodes", 20, h -> {
            // Fields with no version key, so the codec treats them as version 1.
            CompoundTag v1 = new CompoundTag();
            v1.putBoolean("villagesUnlocked", true);
            v1.putLong("firstVillageUnlockDay", 7L);
            var progress = VillageLock.Progress.CODEC
                    .parse(NbtOps.INSTANCE, v1).getOrThrow();
            h.assertTrue(progress.villagesUnlocked && progress.firstVillageUnlockDay == 7L,
                    "v1 world progress decodes");
            CompoundTag saved = (CompoundTag) VillageLock.Progress.CODEC
                    .encodeStart(NbtOps.INSTANCE, progress).getOrThrow();
            // Version 1 here means the progress schema has no migration steps yet.
            h.assertTrue(saved.getIntOr("version", 0) == 1, "world progress carries its version");
            h.succeed();
        });

        // A brand-new test world must not be flagged as foreign, and its marker gets written.
        MiteGameTests.add("save_world_schema_marked", 20, h -> {
            // foreign calls mark, which creates and saves the marker if it is missing. The second
            // check therefore passes even if no marker was written when the server started.
            h.assertFalse(WorldSchema.foreign(h.getLevel().getServer()),
                    "a MITE world is not flagged as foreign");
            h.assertTrue(h.getLevel().getServer().getDataStorage().get(WorldSchema.TYPE) != null,
                    "schema marker written");
            h.succeed();
        });

        // Out-of-range crafting quality targets are refused and leave the target unchanged.
        MiteGameTests.add("craft_quality_payload_bounds", 20, h -> {
            // A server player from the test level whose crafting-quality target is being checked.
            ServerPlayer player = dev.mite.gametest.MiteGameTests.levelPlayer(h);
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(
                    Unpooled.buffer(), h.getLevel().registryAccess(), ConnectionType.NEOFORGE);
            // Writes 99 as a varint, so the stream codec decodes a Target holding that
            // out-of-range value, the same as a crafted client packet would.
            buf.writeVarInt(99);
            var bad = CraftQuality.Target.STREAM_CODEC.decode(buf);
            h.assertFalse(bad.apply(player), "out-of-range quality refused");
            h.assertFalse(new CraftQuality.Target(-1).apply(player), "negative quality refused");
            // The check expects AVERAGE as the player's starting target, so neither refused apply
            // may have changed it.
            h.assertTrue(CraftQuality.target(player) == Quality.AVERAGE, "target unchanged");
            // A valid Quality is accepted and becomes the player's target, which the next check
            // reads back.
            h.assertTrue(new CraftQuality.Target(Quality.FINE).apply(player), "valid quality accepted");
            h.assertTrue(CraftQuality.target(player) == Quality.FINE, "target set");
            h.succeed();
        });
    }
}
