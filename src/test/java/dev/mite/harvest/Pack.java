package dev.mite.harvest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import dev.mite.Host;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/**
 * What a data pack gives the host and the stand-in start leaves out: the data maps the mod's own data
 * run writes (loaded as NeoForge loads data/NS/data_maps/REGISTRY/NAME.json), and vanilla tag members
 * that vanilla's own data would hold (given by a test as its input).
 */
public final class Pack {
    private static Path data;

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

    /** Loads the entries the mod's data run wrote for these data maps; tag keys resolve through the tags bound now. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized void load(DataMapType<?, ?>... types) {
        try {
            Host.level();
            if (data == null) {
                Path out = Files.createTempDirectory("pack");
                Host.LOADER.runData(out, new PrintStream(PrintStream.nullOutputStream()));
                data = out.resolve("data");
            }
            for (DataMapType type : types) {
                Identifier reg = type.registryKey().identifier();
                String regPath = reg.getNamespace().equals("minecraft") ? reg.getPath() : reg.getNamespace() + "/" + reg.getPath();
                Path file = data.resolve(type.id().getNamespace()).resolve("data_maps").resolve(regPath).resolve(type.id().getPath() + ".json");
                Registry registry = BuiltInRegistries.registry(type.registryKey());
                Map map = registry.getDataMap(type);
                JsonObject values = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("values");
                for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                    Object value = type.codec().parse(JsonOps.INSTANCE, e.getValue()).getOrThrow();
                    if (e.getKey().startsWith("#")) {
                        TagKey tag = TagKey.create(type.registryKey(), Identifier.parse(e.getKey().substring(1)));
                        for (Object h : registry.getTagOrEmpty(tag)) ((Holder<?>) h).unwrapKey().ifPresent(k -> map.put(k, value));
                    } else {
                        map.put(ResourceKey.create(type.registryKey(), Identifier.parse(e.getKey())), value);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
