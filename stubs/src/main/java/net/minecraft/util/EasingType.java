// Stand-in for Minecraft's EasingType: how a timeline value moves between keyframes.
package net.minecraft.util;

public interface EasingType {
    EasingType CONSTANT = t -> 0f;
    EasingType LINEAR = t -> t;
    float apply(float t);
}
