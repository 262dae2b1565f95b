package dev.mite;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

/** The mod started once through the loader stand-in (client dist, with its integrated server). */
public final class Host {
    public static final StandInLoader LOADER;
    public static final Path WORLD;
    private static int nextArea;

    static {
        try {
            LOADER = StandInLoader.start(Dist.CLIENT);
            WORLD = Files.createTempDirectory("world");
            LOADER.startServer(WORLD);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {}

    public static MinecraftServer server() { return LOADER.server; }

    /** The mod's sources, src/main/java of the checkout the tests run in. */
    public static Path sources() {
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.isDirectory(dir.resolve("src/main/java/dev/mite"))) return dir.resolve("src/main/java");
        }
        throw new IllegalStateException("no src/main/java above " + Path.of("").toAbsolutePath());
    }

    public static ServerLevel level() { return LOADER.server.overworld(); }

    /** The logged-in operator player of the console. */
    public static ServerPlayer player() { return LOADER.player; }

    /** Runs command lines as the console player and returns what it was sent, one message a line. */
    public static String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            LOADER.console(new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A helper over a fresh area of the overworld, as the host's test runner gives each game test. */
    public static GameTestHelper area() {
        int n = nextArea++;
        return new GameTestHelper(new GameTestInfo(level(), new BlockPos(64 * (n % 32), 0, 64 * (n / 32 + 1))));
    }

    /** Runs one of the mod's own game tests (registered by MiteGameTests) the way the host runs it. */
    public static void gameTest(String name) {
        Consumer<GameTestHelper> test = BuiltInRegistries.registry(Registries.TEST_FUNCTION).getValue(MiteMod.id(name));
        if (test == null) throw new AssertionError("no game test " + name);
        GameTestHelper h = area();
        GameTestInfo info = h.testInfo;
        try {
            test.accept(h);
            for (int tick = 0; tick < 400 && !info.isDone(); tick++) info.tick();
        } catch (GameTestAssertException e) {
            throw new AssertionError(name + ": " + e.getMessage(), e);
        }
        if (!info.hasSucceeded()) throw new AssertionError(name + ": " + (info.isDone() ? info.getError() : "timed out"), info.getError());
    }
}
