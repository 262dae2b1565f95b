// Stand-in for Minecraft's swing animation kinds an item plays when used or attacking.
package net.minecraft.world.item;

public enum SwingAnimationType { NONE, WHACK, STAB }
