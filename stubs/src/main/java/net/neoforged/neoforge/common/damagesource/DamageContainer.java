// Stand-in for NeoForge's DamageContainer: one hit's source, original and new damage, reductions and their modifiers.
package net.neoforged.neoforge.common.damagesource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    public enum Reduction { INVULNERABILITY, MOB_EFFECTS, ARMOR, ENCHANTMENTS, ABSORPTION }

    private final Map<Reduction, List<IReductionFunction>> reductionFunctions = new EnumMap<>(Reduction.class);
    private final Map<Reduction, Float> reductions = new EnumMap<>(Reduction.class);
    private final float originalDamage;
    private final DamageSource source;
    private float newDamage;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.originalDamage = originalDamage;
        this.newDamage = originalDamage;
    }

    public float getOriginalDamage() { return originalDamage; }
    public DamageSource getSource() { return source; }
    public void setNewDamage(float damage) { this.newDamage = damage; }
    public float getNewDamage() { return newDamage; }
    public void addModifier(Reduction type, IReductionFunction operation) {
        reductionFunctions.computeIfAbsent(type, k -> new ArrayList<>()).add(operation);
    }
    public float getReduction(Reduction type) { return reductions.getOrDefault(type, 0f); }

    public float modifyReduction(Reduction type, float reduction) {
        for (IReductionFunction f : reductionFunctions.getOrDefault(type, List.of())) reduction = f.modify(this, reduction);
        reductions.put(type, reduction);
        return reduction;
    }
}
