// Stand-in for Minecraft's LevelBasedPermissionSet: the classic operator levels 0-4.
package net.minecraft.server.permissions;

public enum LevelBasedPermissionSet implements PermissionSet {
    ALL(0), MODERATOR(1), GAMEMASTER(2), ADMIN(3), OWNER(4);
    private final int level;
    LevelBasedPermissionSet(int level) { this.level = level; }
    @Override public int permissionLevel() { return level; }
    public static LevelBasedPermissionSet forLevel(int level) { return values()[Math.max(0, Math.min(4, level))]; }
}
