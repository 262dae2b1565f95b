// Stand-in for Minecraft's RegistryCodecs: a holder-set codec, a "#tag" string or a list of ids of the global registry for the key.
package net.minecraft.core.registries.codec;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    private RegistryCodecs() {}
    public static <E> Codec<HolderSet<E>> holderSet(ResourceKey<? extends Registry<E>> key) {
        Codec<HolderSet<E>> list = Codec.STRING.listOf().xmap(ids -> {
            Registry<E> r = BuiltInRegistries.registry(key);
            // An unknown id throws NoSuchElementException here, where Minecraft's codec returns a
            // DataResult error; ids resolve against the global built-in registry, not the registry
            // lookup carried by the ops.
            List<Holder<E>> hs = ids.stream().<Holder<E>>map(s -> r.get(Identifier.parse(s)).orElseThrow()).toList();
            return HolderSet.direct(hs);
        }, set -> set.stream().map(h -> h.unwrapKey().map(k -> k.identifier().toString()).orElse("")).toList());
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(HolderSet<E> input, DynamicOps<T> ops, T prefix) {
                return input instanceof HolderSet.Named<E> named
                        ? DataResult.success(ops.createString("#" + named.key().location())) : list.encode(input, ops, prefix);
            }
            @Override public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
                String tag = ops.getStringValue(input).result().filter(s -> s.startsWith("#")).orElse(null);
                if (tag == null) return list.decode(ops, input);
                TagKey<E> tagKey = TagKey.create(key, Identifier.parse(tag.substring(1)));
                return DataResult.success(Pair.of(BuiltInRegistries.registry(key).get(tagKey).orElseThrow(), input));
            }
        };
    }
}
