/*
 * Client screen for the mod's anvil menu, which registers itself for that menu type on the client
 * event bus. It draws the vanilla anvil background with a flat gray strip painted over part of it.
 * It then adds the menu's cost and an error sprite, both read from the menu on every draw.
 */
package dev.mite.enchanting.client;

import dev.mite.enchanting.EnchantingContent;
import dev.mite.enchanting.MiteAnvilMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.ItemCombinerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public class MiteAnvilScreen extends ItemCombinerScreen<MiteAnvilMenu> {
    private static final Identifier BACKGROUND =
            Identifier.withDefaultNamespace("textures/gui/container/anvil.png");
    private static final Identifier ERROR_SPRITE =
            Identifier.withDefaultNamespace("container/anvil/error");

    public MiteAnvilScreen(MiteAnvilMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, BACKGROUND);
        this.titleLabelX = 60;
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        // Ties the menu type to this constructor, so opening that menu on the client shows this
        // screen.
        event.register(EnchantingContent.ANVIL_MENU.get(), MiteAnvilScreen::new);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        if (this.menu.getCost() <= 0) {
            return;
        }
        Component line = Component.translatable("gui.hardscrabble.anvil.cost", this.menu.getCost());
        // Right-aligns the text ten pixels inside the panel edge: for an imageWidth of 176 and a
        // text width of 40, x = 176 - 10 - 40 = 126.
        graphics.text(this.font, line, this.imageWidth - 10 - this.font.width(line), 69, -8323296);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Painted after the texture, so this opaque gray box covers that area of the background.
        graphics.fill(this.leftPos + 59, this.topPos + 20, this.leftPos + 169, this.topPos + 36, 0xFFC6C6C6);
    }

    protected void extractErrorIcon(GuiGraphicsExtractor graphics, int x, int y) {
        // Shown only when an input slot holds an item but the result slot is empty.
        if ((this.menu.getSlot(0).hasItem() || this.menu.getSlot(1).hasItem())
                && !this.menu.getSlot(this.menu.getResultSlot()).hasItem()) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, ERROR_SPRITE, x + 99, y + 45, 28, 21);
        }
    }
}
