package dev.mite.rules;

import com.mojang.serialization.Codec;

import dev.mite.attach.Migrations;
import dev.mite.metabolism.MetabolismService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Per-player one-time warnings about dangers the player may not yet know of. Each hint prints once, ever —
 * the ids live in an attachment that persists with the player and survives death.
 */
@EventBusSubscriber(modid = "hardscrabble")
public final class Hints {
    private Hints() {}

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
        DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "hardscrabble");

    /**
     * The set is stored as a list under "seen" and rebuilt as a HashSet on load. copyOnDeath
     * carries it to the respawned player so hints never repeat after death.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Set<String>>> SEEN =
        ATTACHMENTS.register("hints_seen", () -> AttachmentType.<Set<String>>builder(HashSet::new)
            .serialize(Migrations.versioned("hints_seen",
                Codec.STRING.listOf().<Set<String>>xmap(HashSet::new, ArrayList::new).fieldOf("seen")))
            .copyOnDeath()
            .build());

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
    }

    /** Show a hint once. Returns true if it was new. The message is a translatable, so it follows the player's client language. */
    public static boolean show(ServerPlayer player, String id, Object... args) {
        // Set.add returns false for an id already recorded, so a repeat call sends nothing. The id
        // is stored before sending, so it counts as seen even when no message goes out.
        if (!player.getData(SEEN).add(id)) return false;
        // A player without a live connection still gets the id marked, so the hint will not appear
        // later either.
        if (player.connection != null) {
            player.sendSystemMessage(Component.translatable("hardscrabble.hint." + id, args));
        }
        return true;
    }

    @SubscribeEvent
    static void onBreak(BlockDropsEvent event) {
        // Only a server player breaking gravel counts; drops caused by other breakers are ignored.
        if (event.getBreaker() instanceof ServerPlayer p && event.getState().is(Blocks.GRAVEL)) {
            show(p, "gravel");
        }
    }

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        // Checks run once every 20 ticks, about once a second, per player. show stays cheap after
        // the first time because it returns early on a known id.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 20 != 0) return;
        if (p.level().isDarkOutside()) show(p, "night");
        if (MetabolismService.get(p).malnourished()) show(p, "malnutrition");
    }
}
