/*
 * Collects game tests from the subsystem test classes and hands them to NeoForge. register is
 * called once with the mod bus. It runs every add or addInRain call, directly and through each
 * subsystem's register, and each call queues the test body as a hardscrabble test function and
 * records an Entry. Then the function and environment-type registers are attached to the bus, and
 * a RegisterGameTestsEvent listener turns each Entry into a test instance bound to its function
 * and to either a default or a steady-rain environment. Test bodies also get helpers here for a
 * temporary creative player, temporary config overrides and biome painting.
 */
package dev.mite.gametest;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.MapCodec;

import dev.mite.MiteMod;
import dev.mite.attach.SaveTests;
import dev.mite.combat.CombatTests;
import dev.mite.crafting.CraftingTests;
import dev.mite.crafting.CraftingTests2;
import dev.mite.curse.CurseTests;
import dev.mite.dimension.DimensionTests;
import dev.mite.dimension.runegate.RunegateTests;
import dev.mite.enchanting.EnchantingTests;
import dev.mite.entity.ai.AiTests;
import dev.mite.entity.ai.MobRulesTests;
import dev.mite.entity.ai.RangedAiTests;
import dev.mite.entity.ai.VanillaMobBehaviourTests;
import dev.mite.entity.mob.DeepMobTests;
import dev.mite.entity.mob.EliteMobTests;
import dev.mite.entity.mob.HunterMobTests;
import dev.mite.entity.mob.MobBehaviourTests;
import dev.mite.entity.mob.MobTests;
import dev.mite.environment.EnvironmentTests;
import dev.mite.equipment.EquipmentTests;
import dev.mite.farming.FarmingTests;
import dev.mite.farming.SoilTests;
import dev.mite.farming.livestock.LivestockTests;
import dev.mite.harvest.HarvestTests;
import dev.mite.harvest.QualityTests;
import dev.mite.lunar.LunarTests;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.metallurgy.MetallurgyTests;
import dev.mite.player.XpTests;
import dev.mite.progression.ProgressionTests;
import dev.mite.rules.RulesTests;
import dev.mite.rules.ShortcutTests;
import dev.mite.trading.TradingTests;
import dev.mite.treasure.TreasureTests;
import dev.mite.underworld.UnderworldTests;
import dev.mite.worldgen.WorldgenTests;
import dev.mite.worldgen.village.WorldTests;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestListener;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.FillBiomeCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.util.Unit;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge game-test registration. This class holds the shared DeferredRegisters + platform plumbing
 * ({@link #add}/{@link #register}); the test implementations live in per-subsystem {@code *Tests} classes.
 */
public final class MiteGameTests {
    private MiteGameTests() {}

    /**
     * Holds the test bodies as registry entries; each test name becomes the function id, such as
     * hardscrabble:smoke.
     */
    private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, "hardscrabble");
    private static final DeferredRegister<MapCodec<? extends TestEnvironmentDefinition<?>>> ENVIRONMENT_TYPES =
            DeferredRegister.create(Registries.TEST_ENVIRONMENT_DEFINITION_TYPE, "hardscrabble");
    /**
     * Filled in call order by add and addInRain and read once in onRegisterTests. The same name
     * serves as both the function id and the test id, so names must be unique.
     */
    private static final List<Entry> TESTS = new ArrayList<>();

    private record Entry(String name, int maxTicks, boolean rain,
            DeferredHolder<Consumer<GameTestHelper>, Consumer<GameTestHelper>> function) {}

    /**
     * A ServerPlayer in creative mode placed into the test level over an embedded connection. Removed from the
     * player list when the test passes or fails.
     */
    public static ServerPlayer levelPlayer(GameTestHelper h) {
        // A random UUID per call lets several mock players coexist within one test or across
        // tests.
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), "test-mock-player"), false);
        ServerPlayer player = new ServerPlayer(h.getLevel().getServer(), h.getLevel(),
                cookie.gameProfile(), cookie.clientInformation()) {
            // The anonymous subclass reports creative mode from gameMode() regardless of any mode
            // set later.
            @Override public GameType gameMode() { return GameType.CREATIVE; }
        };
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Wrapping the connection in an EmbeddedChannel gives it an in-memory channel, so
        // placeNewPlayer can run without a network socket.
        new EmbeddedChannel(connection);
        MinecraftServer server = h.getLevel().getServer();
        server.getPlayerList().placeNewPlayer(connection, player, cookie);
        // Looks the player up again by UUID and does nothing if it is already gone, so a test that
        // removed the player itself is not removed twice.
        Runnable remove = () -> {
            ServerPlayer current = server.getPlayerList().getPlayer(player.getUUID());
            if (current != null) server.getPlayerList().remove(current);
        };
        // Cleanup is tied to pass and fail only; the other callbacks deliberately do nothing.
        h.testInfo.addListener(new GameTestListener() {
            @Override public void testStructureLoaded(GameTestInfo info) {}
            @Override public void testPassed(GameTestInfo info, GameTestRunner runner) { remove.run(); }
            @Override public void testFailed(GameTestInfo info, GameTestRunner runner) { remove.run(); }
            @Override public void testAddedForRerun(GameTestInfo original, GameTestInfo copy, GameTestRunner runner) {}
        });
        return player;
    }

    /** {@link #levelPlayer} handed straight to the test body. */
    public static void withPlayer(GameTestHelper h, java.util.function.Consumer<ServerPlayer> test) {
        test.accept(levelPlayer(h));
    }

    /**
     * Swap {@code key} to {@code value} for the duration of {@code body}, then restore the previous value.
     */
    public static <T, R> R withConfig(ModConfigSpec.ConfigValue<T> key, T value, java.util.function.Supplier<R> body) {
        // The finally block restores the old value even if body throws. Only work done inside body
        // before it returns sees the override; anything the test schedules for later ticks runs
        // after the old value is back.
        T old = key.get();
        key.set(value);
        try {
            return body.get();
        } finally {
            key.set(old);
        }
    }

    /**
     * Repaint the area around the test structure as the given biome via vanilla's FillBiomeCommand.
     */
    public static void fillBiome(GameTestHelper h, Holder<Biome> biome) {
        // Covers relative positions -2 through 8 on each axis, an 11-block cube around the
        // structure origin, converted to world coordinates by the helper.
        FillBiomeCommand.fill(h.getLevel(),
                h.absolutePos(new BlockPos(-2, -2, -2)),
                h.absolutePos(new BlockPos(8, 8, 8)),
                biome);
    }

    /** Key-form overload of {@link #fillBiome(GameTestHelper, Holder)}. */
    public static void fillBiome(GameTestHelper h, ResourceKey<Biome> biome) {
        // getOrThrow fails if the key is not in the level's biome registry.
        fillBiome(h, h.getLevel().registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(biome));
    }

    public static void add(String name, int maxTicks, Consumer<GameTestHelper> test) {
        // The supplier returns the same consumer instance. For example, add("smoke", 20, body)
        // registers hardscrabble:smoke and records Entry("smoke", 20, false, holder).
        TESTS.add(new Entry(name, maxTicks, false, FUNCTIONS.register(name, () -> test)));
    }

    /** Like {@link #add}, but the test runs in a steady (non-cycling, calm) rain. */
    public static void addInRain(String name, int maxTicks, Consumer<GameTestHelper> test) {
        TESTS.add(new Entry(name, maxTicks, true, FUNCTIONS.register(name, () -> test)));
    }

    /** Test environment that holds steady rain without thunder and restores the weather cycle afterwards. */
    record SteadyRain() implements TestEnvironmentDefinition<Unit> {
        /**
         * SteadyRain has no fields, so its codec reads and writes an empty map.
         */
        static final MapCodec<SteadyRain> CODEC = MapCodec.unit(SteadyRain::new);

        @Override
        public Unit setup(ServerLevel level) {
            // Endless rain, no thunder.
            level.getServer().setWeatherParameters(0, 100_000, true, false);
            // Setting the interpolated levels directly puts rain at full strength from the first
            // tick instead of fading in.
            level.setRainLevel(1.0F);
            level.setThunderLevel(0.0F);
            return Unit.INSTANCE;
        }

        @Override
        public void teardown(ServerLevel level, Unit saveData) {
            // Brings back the normal weather cycle and clears both levels so later tests start
            // dry; the Unit save data carries nothing.
            level.resetWeatherCycle();
            level.setRainLevel(0.0F);
            level.setThunderLevel(0.0F);
        }

        @Override
        public MapCodec<SteadyRain> codec() {
            return CODEC;
        }
    }

    /**
     * Every add call happens here, ahead of FUNCTIONS.register(modBus), so each test function is
     * queued before the register is attached to the bus.
     */
    public static void register(IEventBus modBus) {
        // Smoke proof that the gametest pipeline runs at all.
        add("smoke", 20, helper -> {
            // Places dirt at relative 1,1,1 and passes as soon as it is seen there, which only
            // shows that tests run at all.
            helper.setBlock(1, 1, 1, Blocks.DIRT);
            helper.succeedWhenBlockPresent(Blocks.DIRT, 1, 1, 1);
        });
        MetabolismTests.register();
        CraftingTests.register();
        CraftingTests2.register();
        HarvestTests.register();
        MetallurgyTests.register();
        XpTests.register();
        CombatTests.register();
        WorldgenTests.register();
        EnchantingTests.register();
        LunarTests.register();
        AiTests.register();
        MobTests.register();
        HunterMobTests.register();
        EliteMobTests.register();
        DeepMobTests.register();
        MobBehaviourTests.register();
        RangedAiTests.register();
        UnderworldTests.register();
        DimensionTests.register();
        RulesTests.register();
        QualityTests.register();
        LivestockTests.register();
        WorldTests.register();
        RunegateTests.register();
        FarmingTests.register();
        CurseTests.register();
        ProgressionTests.register();
        MobRulesTests.register();
        VanillaMobBehaviourTests.register();
        EquipmentTests.register();
        TreasureTests.register();
        EnvironmentTests.register();
        SoilTests.register();
        TradingTests.register();
        ShortcutTests.register();
        SaveTests.register();
        AuditTests.register();
        FUNCTIONS.register(modBus);
        // Registers the SteadyRain codec under hardscrabble:steady_rain before this register is
        // attached to the bus on the next line.
        ENVIRONMENT_TYPES.register("steady_rain", () -> SteadyRain.CODEC);
        ENVIRONMENT_TYPES.register(modBus);
        modBus.addListener(MiteGameTests::onRegisterTests);
    }

    private static void onRegisterTests(RegisterGameTestsEvent event) {
        // Two environments are created: a default one with no definition, and hardscrabble:rain
        // holding a SteadyRain instance.
        Holder<TestEnvironmentDefinition<?>> env = event.registerEnvironment(MiteMod.id("default"));
        Holder<TestEnvironmentDefinition<?>> rain = event.registerEnvironment(MiteMod.id("rain"), new SteadyRain());
        for (Entry t : TESTS) {
            // Each Entry becomes a test named after it, whose function key is rebuilt from the
            // holder's id. t.rain() both chooses the environment and fills a second boolean slot
            // in TestData. Every test uses the overworld and the hardscrabble:platform structure,
            // with its own tick limit and a single attempt.
            event.registerTest(
                    MiteMod.id(t.name()),
                    new FunctionGameTestInstance(
                            ResourceKey.create(Registries.TEST_FUNCTION, t.function().getId()),
                            new TestData(t.rain() ? rain : env, Level.OVERWORLD, MiteMod.id("platform"),
                                    t.maxTicks(), 0, true, Rotation.NONE, false, 1, 1, t.rain(), 1)));
        }
    }
}
