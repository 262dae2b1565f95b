// Stand-in for Minecraft's MenuType: a registered kind of menu with its client-side constructor.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet flags;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet flags) {
        this.constructor = constructor;
        this.flags = flags;
    }

    /**
     * No requiredFeatures() here; the flags are only stored.
     */
    public T create(int id, Inventory inventory) { return constructor.create(id, inventory); }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
