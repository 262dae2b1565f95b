// Stand-in for NeoForge's NeoForgeRegistries: the registries NeoForge adds (attachment types, codecs of biome and loot modifiers, conditions) with NeoForge's own codecs, and their keys.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.conditions.NeverCondition;
import net.neoforged.neoforge.common.loot.AddTableLootModifier;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.world.BiomeModifier;

public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    public static final class Keys {
        private Keys() {}

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", name));
        }

        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES = key("attachment_types");
        public static final ResourceKey<Registry<MapCodec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS = key("biome_modifier_serializers");
        public static final ResourceKey<Registry<MapCodec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = key("global_loot_modifier_serializers");
        public static final ResourceKey<Registry<MapCodec<? extends ICondition>>> CONDITION_CODECS = key("condition_codecs");
        public static final ResourceKey<Registry<BiomeModifier>> BIOME_MODIFIERS = key("biome_modifier");
    }

    /**
     * Only four registries exist in this stub, while NeoForge's class also holds others, such as
     * fluid types and entity data serializers.
     */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = new Registry<>(Keys.ATTACHMENT_TYPES);
    public static final Registry<MapCodec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS = new Registry<>(Keys.BIOME_MODIFIER_SERIALIZERS);
    public static final Registry<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = new Registry<>(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
    public static final Registry<MapCodec<? extends ICondition>> CONDITION_CODECS = new Registry<>(Keys.CONDITION_CODECS);

    // NeoForge's own codecs, by the ids its data names them with.
    static {
        // This stub fills in only these two codecs when the class loads; in NeoForge, the
        // condition codecs registry holds many more, such as and, or and not, which NeoForge
        // registers during startup.
        Registry.register(CONDITION_CODECS, Identifier.fromNamespaceAndPath("neoforge", "never"), NeverCondition.CODEC);
        Registry.register(GLOBAL_LOOT_MODIFIER_SERIALIZERS, Identifier.fromNamespaceAndPath("neoforge", "add_table"), AddTableLootModifier.CODEC);
    }
}
