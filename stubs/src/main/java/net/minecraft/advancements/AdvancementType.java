// Stand-in for Minecraft's AdvancementType: how an advancement is framed and announced.
package net.minecraft.advancements;

public enum AdvancementType {
    TASK, CHALLENGE, GOAL
}
