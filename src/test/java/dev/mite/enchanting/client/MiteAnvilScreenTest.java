/*
 * Opens the anvil screen through the constructor registered with RegisterMenuScreensEvent, on an
 * iron anvil menu held by a client player. The background and labels are drawn into a recording
 * GuiGraphicsExtractor, and the test compares what was drawn and where. Slot changes on the menu
 * show up in the next draw.
 */
package dev.mite.enchanting.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import dev.mite.Host;
import dev.mite.core.Material;
import dev.mite.enchanting.EnchantingContent;
import dev.mite.enchanting.MiteAnvilMenu;
import dev.mite.material.MaterialItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import org.junit.jupiter.api.Test;

/** J38/J29: the anvil screen shows the repair cost and the error cross when the inputs give nothing. */
class MiteAnvilScreenTest {
    static { Host.server(); }

    /**
     * Records each background draw as kind@x,y, so the lists compare layout and not pixels.
     */
    private static List<String> background(MiteAnvilScreen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        screen.extractBackground(g, 0, 0, 0f);
        return g.drawn.stream().map(d -> d.kind() + "@" + d.x() + "," + d.y()).toList();
    }

    private static List<String> labels(MiteAnvilScreen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        screen.extractLabels(g, 0, 0);
        return g.drawn.stream().map(d -> d.text() + "@" + d.x() + "," + d.y()).toList();
    }

    @Test
    void costLabelAndErrorIcon() {
        @SuppressWarnings("unchecked")
        var open = (RegisterMenuScreensEvent.ScreenConstructor<MiteAnvilMenu, MiteAnvilScreen>) Host.LOADER
                .event(RegisterMenuScreensEvent.class).getScreens().get(EnchantingContent.ANVIL_MENU.get());
        LocalPlayer player = new LocalPlayer(new ClientLevel(Level.OVERWORLD), new GameProfile(UUID.randomUUID(), "Cli"));
        MiteAnvilMenu menu = new MiteAnvilMenu(1, player.getInventory(), ContainerLevelAccess.NULL, Material.IRON);
        MiteAnvilScreen screen = open.create(menu, player.getInventory(), Component.translatable("container.hardscrabble.anvil"));
        screen.init(427, 240); // image at 125,37
        // With empty inputs only the texture and the fill appear, and there are two labels.
        assertEquals(List.of("texture@125,37", "fill@184,57"), background(screen));
        assertEquals(2, labels(screen).size());

        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        pick.setDamageValue(10);
        menu.getSlot(0).set(pick);
        // A damaged pickaxe alone gives nothing to make, so the error sprite is drawn at 224,82.
        assertEquals(List.of("texture@125,37", "sprite@224,82", "fill@184,57"), background(screen)); // nothing to make
        // Six iron nuggets give a cost of 6 and remove the error sprite.
        menu.getSlot(1).set(new ItemStack(MaterialItems.nugget(Material.IRON), 6));
        assertEquals(6, menu.getCost());
        assertEquals(List.of("texture@125,37", "fill@184,57"), background(screen));
        String cost = "gui.hardscrabble.anvil.cost[6]";
        // The cost label is right-aligned at 176 − 10 − 6 per character. For the 30-character text
        // that is x = −14, at y 69.
        assertEquals(cost + "@" + (176 - 10 - cost.length() * 6) + ",69", labels(screen).get(2));
    }
}
