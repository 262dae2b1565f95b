// Stand-in for Minecraft's ItemCombinerScreen: anvil-like screens; the background records its texture and asks for the error icon.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ItemCombinerMenu;

public abstract class ItemCombinerScreen<T extends ItemCombinerMenu> extends AbstractContainerScreen<T> {
    protected final Identifier menuResource;

    protected ItemCombinerScreen(T menu, Inventory inventory, Component title, Identifier menuResource) {
        super(menu, inventory, title);
        this.menuResource = menuResource;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawn.add(new GuiGraphicsExtractor.Drawn("texture", menuResource, menuResource.toString(), leftPos, topPos,
                imageWidth, imageHeight, -1));
        extractErrorIcon(graphics, leftPos, topPos);
    }

    protected abstract void extractErrorIcon(GuiGraphicsExtractor graphics, int x, int y);
}
