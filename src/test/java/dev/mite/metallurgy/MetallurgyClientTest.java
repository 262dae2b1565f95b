/*
 * Checks the heat readout drawn over a furnace screen, read from the status word the menu reports.
 * `Menu` is a `FurnaceMenu` that also implements `FurnaceHeat.Status`, so the test sets the word
 * directly through `raw`. `draw` posts a post-render screen event and maps each drawn text to
 * "text@rightEdge,y,colour". The test feeds several words and compares key and arguments,
 * alignment, line placement and colour. A screen that is not a furnace screen draws nothing.
 */
package dev.mite.metallurgy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import dev.mite.Host;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** J38/J27: the furnace screen's heat readout decoded from the synced status word. */
class MetallurgyClientTest {
    static { Host.server(); }

    /** A furnace menu carrying the status word, as AbstractFurnaceMenuMixin adds it to every furnace menu. */
    static final class Menu extends FurnaceMenu implements FurnaceHeat.Status {
        /**
         * Returned as-is by `mite$heatStatus`; the test writes it before each draw.
         */
        int raw;

        Menu(LocalPlayer player) {
            // A data block of zero slots: reads give 0 and writes are dropped, so the menu holds
            // no vanilla furnace progress.
            super(1, player.getInventory(), new SimpleContainer(3), new ContainerData() {
                public int get(int i) { return 0; }
                public void set(int i, int v) {}
                public int getCount() { return 0; }
            });
        }

        @Override public int mite$heatStatus() { return raw; }
    }

    private static List<String> draw(Screen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, 0, 0, 0f));
        // x + width is the text's right edge, so right-aligned lines of any length compare equal
        // at 295.
        return g.drawn.stream().map(d -> d.text() + "@" + (d.x() + d.width()) + "," + d.y() + "," + Integer.toHexString(d.color())).toList();
    }

    @Test
    void heatReadoutFromTheStatusWord() {
        LocalPlayer player = new LocalPlayer(new ClientLevel(Level.OVERWORLD), new GameProfile(UUID.randomUUID(), "Cli"));
        Menu menu = new Menu(player);
        Screen screen = new AbstractFurnaceScreen<Menu>(menu, player.getInventory(), Component.literal("Furnace")) {};
        screen.init(427, 240); // image at 125,37: text ends at x 295, one line at y 97, two from y 94
        menu.raw = 0x55;
        assertEquals(List.of("gui.hardscrabble.furnace.heat[5,@295,94,ff404040", "5]@295,103,ff404040"), draw(screen));
        menu.raw = 0x53;
        // Same layout, but in red 0xffaa0000 under the too_cold key.
        assertEquals("gui.hardscrabble.furnace.too_cold[3,@295,94,ffaa0000", draw(screen).get(0));
        menu.raw = 0x353; // an input refusal outranks the rest
        assertEquals(List.of("gui.hardscrabble.furnace.food_only@295,97,ffaa0000"), draw(screen));
        menu.raw = 0x253;
        assertEquals(List.of("gui.hardscrabble.furnace.fuel_refused@295,97,ffaa0000"), draw(screen));
        menu.raw = 0x256; // hot enough: a fuel refusal is not shown
        assertEquals("gui.hardscrabble.furnace.heat[6,@295,94,ff404040", draw(screen).get(0));
        menu.raw = 0x304; // nothing smelting
        assertEquals(List.of(), draw(screen));
        // An inventory screen gets no readout even with the same player.
        InventoryScreen other = new InventoryScreen(player);
        other.init(427, 240);
        assertEquals(List.of(), draw(other));
    }
}
