package dev.mite.rules;

import com.mojang.serialization.Codec;

import dev.mite.MiteMod;
import dev.mite.attach.Migrations;
import dev.mite.config.MiteConfig;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Death-timer respawn: dead players are respawned automatically once the configured delay has passed. */
public final class RespawnTimer {
    private RespawnTimer() {}

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
        DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "hardscrabble");

    /** Overworld game time of the player's death; defaults to -1. */
    public static final Supplier<AttachmentType<Long>> DEATH_TIME = ATTACHMENTS.register("respawn",
        () -> AttachmentType.builder(() -> -1L)
            .serialize(Migrations.versioned("respawn", Codec.LONG.fieldOf("death_time")))
            .build());

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
        modBus.addListener((RegisterPayloadHandlersEvent e) ->
            e.registrar("1").playToClient(Timer.TYPE, Timer.STREAM_CODEC));
        // The delay is read from config on every tick, so config changes apply to players who are
        // already waiting.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> tick(e.getServer(), delayTicks()));
    }

    static int delayTicks() {
        return MiteConfig.RESPAWN_TIMER_SECONDS.getAsInt() * 20;
    }

    /** Once per second while a player waits: tell them how long, and finally respawn them through the normal path. */
    public static void tick(MinecraftServer server, int delayTicks) {
        long now = server.overworld().getGameTime();
        // The loop runs over a copy of the list because a respawn replaces the player entry while
        // the loop is running.
        for (ServerPlayer p : server.getPlayerList().getPlayers().toArray(ServerPlayer[]::new)) {
            // Living players lose any leftover timer, so the next death starts a new count.
            if (!p.isDeadOrDying()) {
                // no longer dead: drop any leftover timer
                if (p.hasData(DEATH_TIME)) p.removeData(DEATH_TIME);
                continue;
            }
            if (!p.hasData(DEATH_TIME)) {
                // first tick seen dead: start the timer
                p.setData(DEATH_TIME, now);
            }
            long left = ticksLeft(p, now, delayTicks);
            if (left <= 0) {
                // The timer is removed before respawning so the new player starts without a stale
                // death time.
                p.removeData(DEATH_TIME);
                // respawn as if the client had asked for it
                p.connection.handleClientCommand(new ServerboundClientCommandPacket(
                    ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
            } else if ((now - p.getData(DEATH_TIME)) % 20 == 0 && p.connection.hasChannel(Timer.TYPE)) {
                // Rounds up to whole seconds, for example 21 ticks left shows 2, so the display
                // reaches 0 only at respawn.
                PacketDistributor.sendToPlayer(p, new Timer((int) ((left + 19L) / 20L)));
            }
        }
    }

    /** Ticks left on the wait. Only safe for waiting players (attachment present). */
    public static long ticksLeft(ServerPlayer p, long now, int delayTicks) {
        // Goes negative once the wait is over. With a delay of 0 the player is respawned on the
        // first tick they are seen dead.
        return delayTicks - (now - p.getData(DEATH_TIME));
    }

    /** Server-to-client packet with the seconds left until respawn. */
    public record Timer(int seconds) implements CustomPacketPayload {
        public static final Type<Timer> TYPE = new Type<>(MiteMod.id("death_timer"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Timer> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Timer::seconds, Timer::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
