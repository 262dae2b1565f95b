// Stand-in for Minecraft's Criterion: a trigger and the instance of it that an advancement asks for.
package net.minecraft.advancements.triggers;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
