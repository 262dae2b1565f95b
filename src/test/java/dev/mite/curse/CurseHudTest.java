/*
 * Checks where the curse icon and its name appear on the client. It takes the GUI layer registered
 * under the mod's curse id and renders it into a recording extractor, then posts foreground render
 * events for an inventory screen and a chat screen at chosen mouse positions. The player's
 * Curses.VIEW data decides the sprite and the tooltip text, and the Minecraft player and game mode
 * are set for the test and cleared in finally.
 */
package dev.mite.curse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;

import dev.mite.Host;
import dev.mite.MiteMod;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** J38/J22: the curse icon on the HUD layer and over container screens, its name on hover. */
class CurseHudTest {
    static { Host.server(); }

    /**
     * Renders the layer once into a fresh 427x240 extractor and flattens each draw to
     * text@x,y,width.
     */
    private static List<String> hud(GuiLayer layer) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        layer.render(g, null);
        return g.drawn.stream().map(d -> d.text() + "@" + d.x() + "," + d.y() + "," + d.width()).toList();
    }

    private static GuiGraphicsExtractor over(Screen screen, int mx, int my) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Foreground(screen, g, mx, my, 0f));
        return g;
    }

    @Test
    void iconOnHudAndContainerScreens() {
        GuiLayer layer = Host.LOADER.event(RegisterGuiLayersEvent.class).getLayers().stream()
                .filter(l -> l.id().equals(MiteMod.id("curse"))).findFirst().orElseThrow().layer();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = new LocalPlayer(new ClientLevel(Level.OVERWORLD), new GameProfile(UUID.randomUUID(), "Cli"));
        try {
            mc.player = player;
            mc.gameMode = new MultiPlayerGameMode();
            assertEquals(List.of(), hud(layer)); // no curse
            player.setData(Curses.VIEW, new Curses.View(Curse.CANT_RUN.ordinal(), false));
            // A View whose second value is false draws the unknown sprite; with true it draws the
            // curse's own sprite.
            assertEquals(List.of("hardscrabble:hud/curse/unknown@4,4,9"), hud(layer));
            player.setData(Curses.VIEW, new Curses.View(Curse.CANT_RUN.ordinal(), true));
            assertEquals(List.of("hardscrabble:hud/curse/cant_run@4,4,9"), hud(layer));
            // Toggling the HUD hides the icon; the second toggle restores it for the screen
            // checks.
            mc.gui.hud.toggle();
            assertEquals(List.of(), hud(layer));
            mc.gui.hud.toggle();

            InventoryScreen inventory = new InventoryScreen(player);
            // At 4,12 the mouse is on the 9-wide icon drawn from 4,4 (x 4 to 12), so one icon and
            // its tooltip appear, the tooltip at y 16.
            GuiGraphicsExtractor g = over(inventory, 4, 12);
            assertEquals(1, g.drawn.size());
            assertEquals("hardscrabble.curse.hud[hardscrabble.curse.cant_run]", g.tooltip.getString());
            assertEquals(16, g.tooltipY);
            assertNull(over(inventory, 13, 4).tooltip); // just past the icon
            // A chat screen is not a container screen, and nothing is drawn over it.
            assertEquals(List.of(), over(new ChatScreen(""), 4, 4).drawn);
            player.setData(Curses.VIEW, new Curses.View(Curse.CANT_RUN.ordinal(), false));
            // With the curse unrevealed, the tooltip names it as ?.
            assertEquals("hardscrabble.curse.hud[?]", over(inventory, 4, 4).tooltip.getString());
        } finally {
            mc.player = null;
            mc.gameMode = null;
        }
    }
}
