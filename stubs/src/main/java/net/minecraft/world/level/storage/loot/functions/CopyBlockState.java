// Stand-in for Minecraft's CopyBlockState: copies named block-state properties onto the stack (not applied here).
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class CopyBlockState {
    private CopyBlockState() {}

    public static Builder copyState(Block block) { return new Builder(block); }

    public static final class Builder implements LootItemFunction.Builder {
        private final Block block;
        private final List<Property<?>> properties = new ArrayList<>();

        Builder(Block block) {
            this.block = block;
        }

        public Builder copy(Property<?> property) {
            properties.add(property);
            return this;
        }

        @Override
        public LootItemFunction build() {
            List<Property<?>> copied = List.copyOf(properties);
            // The stack is returned unchanged; Minecraft's function copies the listed properties
            // from the block-state parameter into the stack.
            return LootItemFunction.of("minecraft:copy_state", (stack, context) -> stack, o -> {
                JsonArray a = new JsonArray();
                copied.forEach(p -> a.add(String.valueOf(p)));
                o.add("properties", a);
            });
        }
    }
}
