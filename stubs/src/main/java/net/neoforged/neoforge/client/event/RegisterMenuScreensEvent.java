// Stand-in for NeoForge's RegisterMenuScreensEvent: records which screen opens for each menu type.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }

    private final Map<MenuType<?>, ScreenConstructor<?, ?>> screens = new LinkedHashMap<>();

    /**
     * A duplicate menu type silently overwrites here; vanilla MenuScreens.register throws instead.
     */
    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> menuType, ScreenConstructor<M, U> screenConstructor) {
        screens.put(menuType, screenConstructor);
    }

    public Map<MenuType<?>, ScreenConstructor<?, ?>> getScreens() { return screens; }
}
