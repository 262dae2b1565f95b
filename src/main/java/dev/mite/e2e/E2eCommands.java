/*
 * Registers a "mitee2e" command tree, but only when the hardscrabble.e2e system property is set,
 * and each subcommand answers with one JSON object describing the server's level. Every executor
 * builds its JsonObject in one static method (scan, route, containers, dungeons, world or
 * features) and hands it to reply, which logs it and sends it back. The scan, containers and
 * dungeons subcommands take chunk coordinates cx and cz plus a radius of 0 to 16, and walk the
 * square of (2r+1)^2 chunks around that centre. The unlock_villages subcommand changes VillageLock
 * state first and then reports the same data as world.
 */
package dev.mite.e2e;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.mite.MiteMod;
import dev.mite.dimension.PortalRouting;
import dev.mite.dimension.UnderworldContent;
import dev.mite.lunar.Lunar;
import dev.mite.worldgen.village.VillageLock;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The annotation has NeoForge subscribe the static onRegister method, so the commands are added
 * whenever the server registers commands.
 */
@EventBusSubscriber(modid = "hardscrabble")
public final class E2eCommands {

    private E2eCommands() {
    }

    /** Vanilla block ids that scan reports alongside the mod's own blocks. */
    private static final Set<String> WATCHED = Set.of(
            "minecraft:bedrock",
            "minecraft:copper_ore",
            "minecraft:deepslate_copper_ore",
            "minecraft:iron_ore",
            "minecraft:deepslate_iron_ore",
            "minecraft:diamond_ore",
            "minecraft:deepslate_diamond_ore",
            "minecraft:spawner",
            "minecraft:lava",
            "minecraft:chest");

    /**
     * Runs on every command registration; it either adds the whole tree or nothing.
     */
    @SubscribeEvent
    static void onRegister(RegisterCommandsEvent event) {
        // Boolean.getBoolean is true only when the property's text is "true", ignoring case. Any
        // other value, or no value, leaves the mitee2e command unregistered.
        if (!Boolean.getBoolean("hardscrabble.e2e")) {
            return;
        }
        // The cx and cz arguments are chunk coordinates, not block coordinates. The 0..16 bound on
        // radius caps an area command at 33 x 33 = 1089 chunks, each fetched through
        // level.getChunk, which may load or generate it.
        event.getDispatcher().register(Commands.literal("mitee2e")
                .then(Commands.literal("scan")
                        .then(Commands.argument("dimension", DimensionArgument.dimension())
                                .then(Commands.argument("cx", IntegerArgumentType.integer())
                                        .then(Commands.argument("cz", IntegerArgumentType.integer())
                                                .then(Commands.argument("radius", IntegerArgumentType.integer(0, 16))
                                                        .executes(c -> reply(c.getSource(), scan(
                                                                DimensionArgument.getDimension(c, "dimension"),
                                                                IntegerArgumentType.getInteger(c, "cx"),
                                                                IntegerArgumentType.getInteger(c, "cz"),
                                                                IntegerArgumentType.getInteger(c, "radius")))))))))
                .then(Commands.literal("route")
                        .then(Commands.argument("dimension", DimensionArgument.dimension())
                                .then(Commands.argument("block", StringArgumentType.string())
                                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                                .executes(c -> reply(c.getSource(), route(
                                                        DimensionArgument.getDimension(c, "dimension"),
                                                        StringArgumentType.getString(c, "block"),
                                                        IntegerArgumentType.getInteger(c, "y"))))))))
                .then(Commands.literal("containers")
                        .then(Commands.argument("dimension", DimensionArgument.dimension())
                                .then(Commands.argument("cx", IntegerArgumentType.integer())
                                        .then(Commands.argument("cz", IntegerArgumentType.integer())
                                                .then(Commands.argument("radius", IntegerArgumentType.integer(0, 16))
                                                        .executes(c -> reply(c.getSource(), containers(
                                                                DimensionArgument.getDimension(c, "dimension"),
                                                                IntegerArgumentType.getInteger(c, "cx"),
                                                                IntegerArgumentType.getInteger(c, "cz"),
                                                                IntegerArgumentType.getInteger(c, "radius")))))))))
                .then(Commands.literal("dungeons")
                        .then(Commands.argument("dimension", DimensionArgument.dimension())
                                .then(Commands.argument("cx", IntegerArgumentType.integer())
                                        .then(Commands.argument("cz", IntegerArgumentType.integer())
                                                .then(Commands.argument("radius", IntegerArgumentType.integer(0, 16))
                                                        .executes(c -> reply(c.getSource(), dungeons(
                                                                DimensionArgument.getDimension(c, "dimension"),
                                                                IntegerArgumentType.getInteger(c, "cx"),
                                                                IntegerArgumentType.getInteger(c, "cz"),
                                                                IntegerArgumentType.getInteger(c, "radius")))))))))
                .then(Commands.literal("world")
                        .executes(c -> reply(c.getSource(), world(c.getSource().getLevel()))))
                .then(Commands.literal("unlock_villages")
                        .executes(c -> {
                            // The unlock happens before the report is built, so the villagesOpen
                            // field in the reply already shows the new state.
                            VillageLock.unlock(c.getSource().getServer());
                            return reply(c.getSource(), world(c.getSource().getLevel()));
                        }))
                .then(Commands.literal("features")
                        .then(Commands.argument("biome", StringArgumentType.string())
                                .executes(c -> reply(c.getSource(), features(
                                        c.getSource().getServer(),
                                        StringArgumentType.getString(c, "biome")))))));
    }

    /** Sends the JSON line as an "E2E" message to the command source and the log. */
    private static int reply(CommandSourceStack source, JsonObject json) {
        // The fixed "E2E " prefix followed by the JSON text lets these lines be picked out of the
        // server log.
        String line = "E2E " + json;
        MiteMod.LOGGER.info(line);
        source.sendSuccess(() -> Component.literal(line), false);
        // Brigadier treats the returned 1 as the command's success count.
        return 1;
    }

    /**
     * Tallies watched blocks in the requested chunk area. Per block it records
     * the count and the occupied Y range.
     */
    static JsonObject scan(ServerLevel level, int cx, int cz, int radius) {
        // The TreeMap keeps block ids in sorted order, so the JSON keys come out sorted.
        Map<String, int[]> stats = new TreeMap<>(); // id -> {count, minY, maxY}
        long start = System.nanoTime();
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                LevelChunk chunk = level.getChunk(x, z);
                LevelChunkSection[] sections = chunk.getSections();
                for (int s = 0; s < sections.length; s++) {
                    LevelChunkSection section = sections[s];
                    // Skipping an all-air section loses nothing, because air is neither in the
                    // mod's namespace nor in WATCHED.
                    if (section.hasOnlyAir()) {
                        continue;
                    }
                    // Converts the array index to a section Y and shifts by 4 to get the section's
                    // bottom block Y. For example, section Y -4 gives block Y -64.
                    int baseY = level.getSectionYFromSectionIndex(s) << 4;
                    for (int i = 0; i < 4096; i++) {
                        // Decodes the 0..4095 index as x = low 4 bits, z = next 4 bits, y = top 4
                        // bits. For example, i = 300 gives x = 12, z = 2, y = 1, which is the
                        // block at baseY + 1.
                        BlockState state = section.getBlockState(i & 15, i >> 8, (i >> 4) & 15);
                        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                        String key = id.toString();
                        // Our blocks are always reported; of vanilla only the watched ones.
                        if (!id.getNamespace().equals("hardscrabble") && !WATCHED.contains(key)) {
                            continue;
                        }
                        int y = baseY + (i >> 8);
                        // The sentinels MAX_VALUE and MIN_VALUE make the first hit set both minY
                        // and maxY to its own y.
                        int[] v = stats.computeIfAbsent(key,
                                k -> new int[] {0, Integer.MAX_VALUE, Integer.MIN_VALUE});
                        v[0]++;
                        v[1] = Math.min(v[1], y);
                        v[2] = Math.max(v[2], y);
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("dimension", level.dimension().identifier().toString());
        // Derived from the radius rather than counted, so a radius of 2 reports 25 chunks.
        out.addProperty("chunks", (2 * radius + 1) * (2 * radius + 1));
        out.addProperty("minY", level.getMinY());
        out.addProperty("maxY", level.getMaxY());
        // The elapsed time covers the whole loop, including any chunk loading or generation done
        // by getChunk.
        out.addProperty("millis", (System.nanoTime() - start) / 1_000_000L);
        JsonObject blocks = new JsonObject();
        stats.forEach((k, v) -> {
            JsonObject b = new JsonObject();
            b.addProperty("count", v[0]);
            b.addProperty("minY", v[1]);
            b.addProperty("maxY", v[2]);
            blocks.add(k, b);
        });
        out.add("blocks", blocks);
        return out;
    }

    /** Reports the dimension a portal of the given block at the given Y leads to. */
    static JsonObject route(ServerLevel level, String blockId, int y) {
        // The block string is parsed as a registry id, and only that block's default state is
        // routed, so block-state properties cannot be chosen.
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(blockId));
        JsonObject out = new JsonObject();
        out.addProperty("from", level.dimension().identifier().toString());
        // PortalRouting gets the source dimension, the block state, the given Y and this level's
        // minimum Y. The reply carries the id of the dimension it returns.
        out.addProperty("to", PortalRouting
                .destination(level.dimension(), block.defaultBlockState(), y, level.getMinY())
                .identifier().toString());
        return out;
    }

    /** Histogram of containers by loot table or spawner entity type, sorted by id. */
    static JsonObject containers(ServerLevel level, int cx, int cz, int radius) {
        // Counts per key, where a key is "spawner:<entity type>" or "chest:<loot table>". The
        // TreeMap sorts the keys in the output.
        Map<String, Integer> found = new TreeMap<>();
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                for (BlockEntity be : level.getChunk(x, z).getBlockEntities().values()) {
                    String key;
                    if (be instanceof SpawnerBlockEntity spawner) {
                        // A spawner with no display entity is counted under "spawner:none".
                        var entity = spawner.getSpawner().getOrCreateDisplayEntity(level, be.getBlockPos());
                        key = "spawner:"
                                + (entity == null ? "none" : BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
                    } else if (be instanceof RandomizableContainerBlockEntity chest) {
                        key = "chest:" + (chest.getLootTable() == null
                                ? "none" : chest.getLootTable().identifier().toString());
                    } else {
                        // Any other block entity, such as a furnace, is ignored.
                        continue;
                    }
                    found.merge(key, 1, Integer::sum);
                }
            }
        }
        JsonObject out = new JsonObject();
        // Each map entry becomes one numeric property, so an area with no matches yields an empty
        // object.
        found.forEach(out::addProperty);
        return out;
    }

    /** Counts spawners whose surrounding air region is open (over 400 blocks) or sealed. */
    static JsonObject dungeons(ServerLevel level, int cx, int cz, int radius) {
        int open = 0;
        int sealed = 0;
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                for (BlockEntity be : level.getChunk(x, z).getBlockEntities().values()) {
                    if (!(be instanceof SpawnerBlockEntity)) {
                        continue;
                    }
                    // Flood-fill air around the spawner, bounded to stay cheap.
                    var seen = new HashSet<BlockPos>();
                    var queue = new ArrayDeque<BlockPos>();
                    queue.add(be.getBlockPos().above());
                    // The loop stops once more than 400 air blocks are collected, which bounds the
                    // work per spawner at roughly 401 positions plus their queued neighbours.
                    while (!queue.isEmpty() && seen.size() <= 400) {
                        BlockPos pos = queue.poll();
                        // Positions that are unloaded, not air, or already seen are dropped here.
                        // Unloaded chunks therefore act as walls, and seen.add both tests and
                        // records the position in one call.
                        if (!level.isLoaded(pos) || !level.getBlockState(pos).isAir() || !seen.add(pos)) {
                            continue;
                        }
                        for (Direction dir : Direction.values()) {
                            // All six neighbours are queued without checks, and duplicates are
                            // filtered when they are polled.
                            queue.add(pos.relative(dir));
                        }
                    }
                    // Reaching 401 air blocks means open. A closed 9x5x9 room holds 405 air
                    // blocks, so it counts as open, while a 7x5x7 room holds 245 and counts as
                    // sealed.
                    if (seen.size() > 400) {
                        open++;
                    } else {
                        sealed++;
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("open", open);
        out.addProperty("sealed", sealed);
        return out;
    }

    /** Lists a biome's placed features per generation step. */
    static JsonObject features(MinecraftServer server, String biomeId) {
        // lookupOrThrow and getOrThrow throw for an id that is not a registered biome, so the
        // command fails instead of replying.
        var biome = server.registryAccess().lookupOrThrow(Registries.BIOME)
                .getOrThrow(ResourceKey.create(
                        Registries.BIOME, Identifier.parse(biomeId)));
        JsonObject out = new JsonObject();
        List<HolderSet<PlacedFeature>> steps =
                biome.value().getGenerationSettings().features();
        // The list index is the generation step, and it becomes the JSON key "0", "1" and so on.
        for (int i = 0; i < steps.size(); i++) {
            JsonArray arr = new JsonArray();
            // A feature holder with no registry key, meaning a directly embedded feature, is
            // listed as "inline".
            steps.get(i).forEach(h -> arr.add(h.unwrapKey()
                    .map(k -> k.identifier().toString()).orElse("inline")));
            out.add(String.valueOf(i), arr);
        }
        return out;
    }

    /** Reports world settings and which dimensions are loaded. */
    static JsonObject world(ServerLevel level) {
        JsonObject out = new JsonObject();
        out.addProperty("difficulty", level.getDifficulty().getSerializedName());
        out.addProperty("difficultyLocked", level.getServer().getWorldData().isDifficultyLocked());
        out.addProperty("villagesOpen", VillageLock.open());
        out.addProperty("moon", Lunar.moon(level).name());
        // getLevel returns null for a dimension the server has not loaded, which turns into false
        // here.
        out.addProperty("underworldLoaded", level.getServer().getLevel(UnderworldContent.LEVEL) != null);
        out.addProperty("netherLoaded", level.getServer().getLevel(Level.NETHER) != null);
        // The respawn position is written as a short "x, y, z" string.
        out.addProperty("spawn", level.getRespawnData().pos().toShortString());
        return out;
    }
}
