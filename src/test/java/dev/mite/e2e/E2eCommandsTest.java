/*
 * Registers the mod's commands into a fresh dispatcher with the e2e property set, then runs
 * /mitee2e lines as the shared player. Each subcommand's reply is checked as one "E2E " line of
 * JSON: route, world, unlock_villages and scan. Village lock progress is forced for the test and
 * restored afterwards.
 */
package dev.mite.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import dev.mite.Host;
import dev.mite.lunar.Lunar;
import dev.mite.worldgen.village.VillageLock;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.Test;

/** J5: /mitee2e with -Dhardscrabble.e2e=true answers one E2E JSON line per subcommand. */
class E2eCommandsTest {

    /**
     * The property is set only while RegisterCommandsEvent is posted, so registration sees it and
     * later code does not.
     */
    private static CommandDispatcher<CommandSourceStack> dispatcher(boolean e2e) {
        CommandDispatcher<CommandSourceStack> d = new CommandDispatcher<>();
        System.setProperty("hardscrabble.e2e", String.valueOf(e2e));
        try {
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(d));
        } finally {
            System.clearProperty("hardscrabble.e2e");
        }
        return d;
    }

    /** Runs the lines as the player and returns the E2E lines it was sent. */
    private static List<String> run(CommandDispatcher<CommandSourceStack> d, String... lines) throws Exception {
        // The message count is taken before the lines run, so only the replies they produce are
        // returned, turned into text by the loader.
        ServerPlayer p = Host.player();
        int seen = p.receivedMessages().size();
        for (String line : lines) d.execute(line, p.createCommandSourceStack());
        return p.receivedMessages().subList(seen, p.receivedMessages().size()).stream().map(Host.LOADER::text).toList();
    }

    @Test
    void absentWithoutTheProperty() {
        // The server's own dispatcher, registered without the property, has no mitee2e node.
        assertNull(Host.server().getCommands().getDispatcher().getRoot().getChild("mitee2e"));
        assertNull(dispatcher(false).getRoot().getChild("mitee2e"));
    }

    @Test
    void routeWorldUnlockAndScanAnswerJson() throws Exception {
        CommandDispatcher<CommandSourceStack> d = dispatcher(true);
        MinecraftServer server = Host.server();
        ServerLevel level = server.overworld();
        // Bedrock in the overworld routes to the Underworld and obsidian stays put; from the
        // Nether, bedrock leads to the overworld. The block argument is accepted both quoted with
        // its namespace and bare.
        assertEquals(List.of(
                "E2E {\"from\":\"minecraft:overworld\",\"to\":\"hardscrabble:underworld\"}",
                "E2E {\"from\":\"minecraft:overworld\",\"to\":\"minecraft:overworld\"}",
                "E2E {\"from\":\"minecraft:the_nether\",\"to\":\"minecraft:overworld\"}"),
                run(d, "mitee2e route minecraft:overworld \"minecraft:bedrock\" 10", "mitee2e route minecraft:overworld obsidian 10",
                        "mitee2e route minecraft:the_nether bedrock 10"));

        // The world reply is built from the live moon and spawn. Its %s is filled with false and
        // then true for the two commands.
        String world = "E2E {\"difficulty\":\"hard\",\"difficultyLocked\":true,\"villagesOpen\":%s,\"moon\":\"" + Lunar.moon(level).name()
                + "\",\"underworldLoaded\":true,\"netherLoaded\":true,\"spawn\":\"" + level.getRespawnData().pos().toShortString() + "\"}";
        VillageLock.Progress progress = VillageLock.progress(server);
        boolean wasUnlocked = progress.villagesUnlocked;
        try {
            // Locks villages and refreshes, so `world` reports false before `unlock_villages`
            // flips it.
            progress.villagesUnlocked = false;
            VillageLock.refresh(server);
            assertEquals(List.of(world.formatted(false), world.formatted(true)), run(d, "mitee2e world", "mitee2e unlock_villages"));
            assertTrue(VillageLock.progress(server).villagesUnlocked);
        } finally {
            progress.villagesUnlocked = wasUnlocked;
            VillageLock.refresh(server);
        }

        GameTestHelper h = Host.area();
        BlockPos a = h.absolutePos(new BlockPos(1, 1, 1));
        // The first registered block in the hardscrabble namespace, so the scan reports a mod
        // block as well.
        Block mod = BuiltInRegistries.BLOCK.stream().filter(b -> BuiltInRegistries.BLOCK.getKey(b).getNamespace().equals("hardscrabble"))
                .findFirst().orElseThrow();
        // The two diamond ores sit at y and y+8 and the mod block at y+3. The stone placed on the
        // next line appears nowhere in the expected blocks map.
        h.setBlock(new BlockPos(1, 1, 1), Blocks.DIAMOND_ORE);
        h.setBlock(new BlockPos(2, 9, 1), Blocks.DIAMOND_ORE);
        h.setBlock(new BlockPos(3, 4, 2), mod);
        h.setBlock(new BlockPos(3, 5, 2), Blocks.STONE);
        // Scans the chunk holding `a`, using its chunk coordinates (x >> 4, z >> 4).
        List<String> scan = run(d, "mitee2e scan minecraft:overworld " + (a.getX() >> 4) + " " + (a.getZ() >> 4) + " 0");
        assertEquals(1, scan.size());
        assertTrue(scan.get(0).startsWith("E2E {"), scan.get(0));
        // substring(4) drops the "E2E " prefix before parsing.
        JsonObject json = JsonParser.parseString(scan.get(0).substring(4)).getAsJsonObject();
        // millis varies from run to run, so it is only checked non-negative and then removed
        // before the exact comparison.
        assertTrue(json.remove("millis").getAsLong() >= 0);
        int y = a.getY();
        assertEquals(JsonParser.parseString("{\"dimension\":\"minecraft:overworld\",\"chunks\":1,\"minY\":-64,\"maxY\":" + level.getMaxY()
                + ",\"blocks\":{\"" + BuiltInRegistries.BLOCK.getKey(mod) + "\":{\"count\":1,\"minY\":" + (y + 3) + ",\"maxY\":" + (y + 3)
                + "},\"minecraft:diamond_ore\":{\"count\":2,\"minY\":" + y + ",\"maxY\":" + (y + 8) + "}}}"), json);
    }
}
