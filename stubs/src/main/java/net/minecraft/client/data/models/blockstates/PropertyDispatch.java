// Stand-in for Minecraft's PropertyDispatch: per property-value changes applied to a block's variants.
package net.minecraft.client.data.models.blockstates;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.client.data.models.MultiVariant;

public record PropertyDispatch(Map<String, UnaryOperator<MultiVariant.Variant>> entries) {
    public static PropertyDispatch yRotations(String property, Map<String, Integer> rotations) {
        Map<String, UnaryOperator<MultiVariant.Variant>> entries = new LinkedHashMap<>();
        rotations.forEach((value, y) -> entries.put(property + "=" + value,
                v -> new MultiVariant.Variant(v.model(), v.x(), (v.y() + y) % 360, v.uvLock())));
        return new PropertyDispatch(entries);
    }
}
