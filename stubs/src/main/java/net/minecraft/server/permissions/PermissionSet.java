// Stand-in for Minecraft's PermissionSet: what a command source or player may do, reduced to a permission level.
package net.minecraft.server.permissions;

public interface PermissionSet {
    PermissionSet NO_PERMISSIONS = () -> 0;
    int permissionLevel();
}
