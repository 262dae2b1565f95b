// Stand-in for Minecraft's ore target: a rule test and the state that replaces what it matches.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;

public record BlockReplacement(RuleTest target, BlockState state) {
    public static final Codec<BlockReplacement> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(BlockReplacement input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(String.valueOf(input)));
        }

        @Override
        public <T> DataResult<Pair<BlockReplacement, T>> decode(DynamicOps<T> ops, T input) {
            // Decoding always fails in this stub, unlike Minecraft's ore target codec, which reads
            // a rule test and a block state.
            return DataResult.error(() -> "Block replacements are not decoded by the stand-in");
        }
    };

    public static BlockReplacement replace(RuleTest target, BlockState state) { return new BlockReplacement(target, state); }
}
