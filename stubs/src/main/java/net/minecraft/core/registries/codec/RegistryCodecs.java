// Stand-in for Minecraft's RegistryCodecs: a holder-set codec as a list of ids of the global registry for the key.
package net.minecraft.core.registries.codec;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class RegistryCodecs {
    private RegistryCodecs() {}
    public static <E> Codec<HolderSet<E>> holderSet(ResourceKey<? extends Registry<E>> key) {
        return Codec.STRING.listOf().xmap(ids -> {
            Registry<E> r = BuiltInRegistries.registry(key);
            List<Holder<E>> hs = ids.stream().<Holder<E>>map(s -> r.get(Identifier.parse(s)).orElseThrow()).toList();
            return HolderSet.direct(hs);
        }, set -> set.stream().map(h -> h.unwrapKey().map(k -> k.identifier().toString()).orElse("")).toList());
    }
}
