// Stand-in for Minecraft's TutorialSteps: the tutorial hint stage.
package net.minecraft.client.tutorial;

public enum TutorialSteps {
    MOVEMENT, FIND_TREE, PUNCH_TREE, OPEN_INVENTORY, CRAFT_PLANKS, NONE
}
