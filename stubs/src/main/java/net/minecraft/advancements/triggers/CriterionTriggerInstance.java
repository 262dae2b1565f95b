// Stand-in for Minecraft's CriterionTriggerInstance: the conditions one criterion asks of its trigger.
package net.minecraft.advancements.triggers;

public interface CriterionTriggerInstance {
}
