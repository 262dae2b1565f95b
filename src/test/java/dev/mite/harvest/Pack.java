package dev.mite.harvest;

import dev.mite.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

/**
 * What a data pack gives the host beyond the stand-in start: vanilla tag members that vanilla's own data
 * would hold (given by a test as its input), and the mod's data maps loaded again once those are bound.
 */
public final class Pack {

    private Pack() {}

    /** A survival player joined to the level over a live connection, as a real client would be. */
    public static net.minecraft.server.level.ServerPlayer player(net.minecraft.gametest.framework.GameTestHelper h) {
        var cookie = net.minecraft.server.network.CommonListenerCookie.createInitial(
                new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "tester"), false);
        var player = new net.minecraft.server.level.ServerPlayer(h.getLevel().getServer(), h.getLevel(), cookie.gameProfile(), cookie.clientInformation());
        var connection = new net.minecraft.network.Connection(net.minecraft.network.protocol.PacketFlow.SERVERBOUND);
        new io.netty.channel.embedded.EmbeddedChannel(connection);
        h.getLevel().getServer().getPlayerList().placeNewPlayer(connection, player, cookie);
        player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        return player;
    }

    /** The translation keys of the messages the player was sent, in order. */
    public static List<String> keys(net.minecraft.server.level.ServerPlayer p) {
        List<String> out = new ArrayList<>();
        for (var c : p.receivedMessages()) if (c.getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents t) out.add(t.getKey());
        return out;
    }

    /** Adds members to a tag, keeping what the mod's data run bound to it. */
    @SafeVarargs
    public static <T> void tag(TagKey<T> tag, T... members) {
        Host.level();
        Registry<T> registry = BuiltInRegistries.registry(tag.registry());
        List<Holder<T>> all = new ArrayList<>();
        registry.getTagOrEmpty(tag).forEach(all::add);
        for (T m : members) {
            Holder<T> h = registry.wrapAsHolder(m);
            if (all.stream().noneMatch(x -> x.value() == m)) all.add(h);
        }
        registry.bindTag(tag, all);
    }

    /** Loads again the data maps the mod's data run wrote, so "#tag" entries reach the tag members bound now. */
    public static synchronized void load() {
        try {
            Host.level();
            Host.LOADER.loadDataMaps();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
