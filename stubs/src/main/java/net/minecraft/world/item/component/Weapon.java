// Stand-in for Minecraft's Weapon component: wear per attack and how long it disables a shield.
package net.minecraft.world.item.component;

public record Weapon(int itemDamagePerAttack, float disableBlockingForSeconds) {
    public Weapon(int itemDamagePerAttack) { this(itemDamagePerAttack, 0f); }
}
