package dev.mite;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.timeline.Timeline;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;

/** The mod started once through the loader stand-in (client dist, with its integrated server). */
public final class Host {
    /**
     * Started once per test JVM. If the static start fails, it surfaces as
     * ExceptionInInitializerError, and later uses of Host fail as well.
     */
    public static final StandInLoader LOADER;
    public static final Path WORLD;
    private static int nextArea;

    static {
        try {
            LOADER = StandInLoader.start(Dist.CLIENT);
            // A fresh temporary folder, so no earlier run's save is loaded.
            WORLD = Files.createTempDirectory("world");
            LOADER.startServer(WORLD);
            // The tests' server holds the weather and the time of day (noon), as a game-test server does;
            // a test that needs them to move turns them on.
            LOADER.server.getGameRules().set(GameRules.ADVANCE_WEATHER, false, LOADER.server);
            LOADER.server.getGameRules().set(GameRules.ADVANCE_TIME, false, LOADER.server);
            LOADER.server.overworld().setDayTime(6_000L);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {}

    public static MinecraftServer server() { return LOADER.server; }

    /** The mod's sources, src/main/java of the checkout the tests run in. */
    public static Path sources() {
        // Walks up from the working directory, so a run started in a subfolder still finds the
        // sources.
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.isDirectory(dir.resolve("src/main/java/dev/mite"))) return dir.resolve("src/main/java");
        }
        throw new IllegalStateException("no src/main/java above " + Path.of("").toAbsolutePath());
    }

    public static ServerLevel level() { return LOADER.server.overworld(); }

    /** Starts a server of its own on a world folder, as the console start does, hands {@code run} its logged-in player,
     *  then stops it; the shared server is the loader's again afterwards, with the tags it had (the start binds the
     *  data's tags again, through the vanilla tags that tests bound since). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onWorld(Path folder, Consumer<ServerPlayer> run) throws Exception {
        MinecraftServer shared = LOADER.server;
        ServerPlayer sharedPlayer = LOADER.player;
        // Every built-in registry's bound tags are captured now, with their members, so the
        // finally can bind them back as they are at this moment.
        java.util.List<Runnable> tags = new java.util.ArrayList<>();
        for (net.minecraft.core.Registry r : BuiltInRegistries.REGISTRY)
            r.listTags().forEach(t -> { var named = (net.minecraft.core.HolderSet.Named) t; var members = named.contents(); tags.add(() -> r.bindTag(named.key(), members)); });
        try {
            LOADER.startServer(folder);
            run.accept(LOADER.player);
            // Reached only when run returns. The finally still puts the shared server and player
            // back either way.
            LOADER.server.stopServer();
        } finally {
            tags.forEach(Runnable::run);
            // startServer replaced both fields, so they are restored by hand.
            LOADER.server = shared;
            LOADER.player = sharedPlayer;
        }
    }

    /** Runs {@code run} with vanilla data bound on the overworld's dimension type: its environment attributes and its
     *  timelines, each made from the type it holds; that type is put back after. */
    public static void withOverworldData(Function<DimensionType, EnvironmentAttributeMap> attributes,
                                         Function<DimensionType, HolderSet<Timeline>> timelines, Runnable run) {
        ServerLevel level = level();
        DimensionType type = level.dimensionType();
        // Every field of the held type is copied except the attributes and timelines, which come
        // from the two functions.
        level.setDimensionType(new DimensionType(type.hasFixedTime(), type.hasSkyLight(), type.hasCeiling(),
                type.hasEnderDragonFight(), type.coordinateScale(), type.minY(), type.height(), type.logicalHeight(),
                type.infiniburn(), type.ambientLight(), type.monsterSettings(), type.skybox(), type.cardinalLightType(),
                attributes.apply(type), timelines.apply(type), type.defaultClock()));
        try {
            run.run();
        } finally {
            // Put back even when run throws, so later tests see the level's own type.
            level.setDimensionType(type);
        }
    }

    /** The logged-in operator player of the console. */
    public static ServerPlayer player() { return LOADER.player; }

    /** Runs command lines as the console player, with no ticks between them, and returns what it was sent, one message a line. */
    public static String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
        // All lines write to one stream. Nothing ticks between them, so a command's effects that
        // need a tick are not seen by the next line.
        for (String line : lines) LOADER.command(line, print);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Lets time pass: the server ticks as the host ticks it, with no real-time pacing. */
    public static void tick(int ticks) {
        // The supplier always says there is time left, so each call runs one full tick.
        for (int i = 0; i < ticks; i++) LOADER.server.tickServer(() -> true);
    }

    /** A helper over a fresh, empty area of the overworld. */
    public static GameTestHelper area() { return new GameTestHelper(new GameTestInfo(level(), nextOrigin())); }

    private static BlockPos nextOrigin() {
        // Areas are 64 blocks apart, 32 to a row along x, and rows start at z = 64. n = 0 gives
        // (0, 0, 64), n = 31 gives (1984, 0, 64), n = 32 gives (0, 0, 128).
        int n = nextArea++;
        return new BlockPos(64 * (n % 32), 0, 64 * (n / 32 + 1));
    }

    /** Runs one of the mod's own game tests (registered by MiteGameTests) the way the host runs it. */
    public static void gameTest(String name) {
        // The function comes from the registry; its instance, with the structure and settings,
        // comes from the registration event.
        Consumer<GameTestHelper> test = BuiltInRegistries.registry(Registries.TEST_FUNCTION).getValue(MiteMod.id(name));
        if (test == null) throw new AssertionError("no game test " + name);
        GameTestInstance instance = LOADER.event(RegisterGameTestsEvent.class).getTests().get(MiteMod.id(name));
        GameTestHelper h = new GameTestHelper(new GameTestInfo(level(), nextOrigin(), instance));
        GameTestInfo info = h.testInfo;
        boolean timedOut;
        try {
            test.accept(h);
            // The function runs first and sets up the test's steps; then the level starts running
            // them.
            h.getLevel().startTest(info);
            // At most 400 server ticks, one at a time, stopping as soon as the test finishes.
            for (int tick = 0; tick < 400 && !info.isDone(); tick++) tick(1);
        } catch (GameTestAssertException e) {
            // An assertion thrown while the function sets up is reported with the test's name.
            throw new AssertionError(name + ": " + e.getMessage(), e);
        } finally {
            // a test given up on fails, so its level stops running it
            timedOut = !info.isDone();
            if (timedOut) info.fail(new AssertionError("timed out"));
        }
        if (!info.hasSucceeded()) throw new AssertionError(name + ": " + (timedOut ? "timed out" : info.getError()), info.getError());
    }
}
