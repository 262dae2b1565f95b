// Stand-in for Minecraft's Attribute: a description id with a default value and a range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue, minValue, maxValue;
    private boolean syncable;
    protected Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId; this.defaultValue = defaultValue; this.minValue = minValue; this.maxValue = maxValue;
    }
    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }
    /**
     * Clamps here in the base class, where Minecraft's Attribute returns the value as is and only
     * RangedAttribute clamps.
     */
    public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value)); }
    @Override public String toString() { return descriptionId; }
}
