// Stand-in for Minecraft's PermissionCheck: passes when a permission set reaches a required level.
package net.minecraft.server.permissions;

public record PermissionCheck(int requiredLevel) {
    public boolean check(PermissionSet permissions) { return permissions.permissionLevel() >= requiredLevel; }
}
