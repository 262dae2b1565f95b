// Stand-in for Minecraft's FloatModifier: how a timeline track combines with a float setting.
package net.minecraft.world.attribute.modifier;

public enum FloatModifier {
    OVERRIDE, ADD, MULTIPLY, MINIMUM, MAXIMUM;

    /** The setting's value below with this modifier applied by the argument. */
    public float apply(float base, float argument) {
        return switch (this) {
            case OVERRIDE -> argument;
            case ADD -> base + argument;
            case MULTIPLY -> base * argument;
            case MINIMUM -> Math.min(base, argument);
            case MAXIMUM -> Math.max(base, argument);
        };
    }
}
