/*
 * Drives the client side of timed crafting and quality targeting on an inventory screen. It wires
 * a stub level, player and connection into the Minecraft singleton, builds the screen, then posts
 * screen events and checks both the payloads sent and the draw calls recorded. The quality button
 * is checked for its position, its packets and its wrap-around. The Progress handler is taken from
 * the loader's registered payload handlers and fed one payload, after which the overlay is read at
 * chosen game times before, during and after a shift-press hold on the result slot.
 */
package dev.mite.crafting.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import dev.mite.Host;
import dev.mite.core.Quality;
import dev.mite.crafting.CraftQuality;
import dev.mite.crafting.TimedCrafting;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.junit.jupiter.api.Test;

/** J38/J17: the timed-crafting overlay, the hold messages and the target-quality button on the inventory screen. */
class CraftingClientTest {
    static { Host.server(); }

    /**
     * Returns a view of the packets sent after the first n, so each check sees only what its own
     * step sent.
     */
    private static List<CustomPacketPayload> sentSince(int n) {
        List<CustomPacketPayload> all = ClientPacketDistributor.sent();
        return all.subList(n, all.size());
    }

    /**
     * Posts one foreground render into a 427x240 extractor and flattens each recorded draw to
     * kind:text@x,y,width for exact list comparison.
     */
    private static List<String> overlay(InventoryScreen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Foreground(screen, g, 0, 0, 0f));
        return g.drawn.stream().map(d -> d.kind() + ":" + d.text() + "@" + d.x() + "," + d.y() + "," + d.width()).toList();
    }

    @Test
    void overlayHoldAndQualityButton() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        LocalPlayer player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Cli"));
        // The Minecraft fields are static state; the finally block clears them so later tests
        // start without a level, player or connection.
        try {
            mc.level = level;
            mc.player = player;
            mc.connection = new ClientPacketListener();
            mc.connection.channels.addAll(List.of(TimedCrafting.Hold.TYPE, CraftQuality.Target.TYPE));
            InventoryScreen screen = new InventoryScreen(player);
            screen.init(427, 240); // image at 125,37; result slot at 154,28

            // The quality button, sent once per value, cycling up and wrapping from Legendary to Average.
            int n = ClientPacketDistributor.sent().size();
            List<GuiEventListener> children = screen.children();
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen, children, children::add, children::remove));
            // Init is posted twice yet only one Target packet appears, so an unchanged value is
            // not resent.
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen, children, children::add, children::remove));
            assertEquals(List.of(new CraftQuality.Target(Quality.AVERAGE.ordinal())), sentSince(n));
            Button button = (Button) children.get(children.size() - 1);
            assertEquals(CraftQuality.langKey(Quality.AVERAGE), ((net.minecraft.network.chat.contents.TranslatableContents) button.getMessage().getContents()).getKey());
            // Image left 125 plus 126 gives x 251, image top 37 plus two 28 steps gives y 93, and
            // the width is 49.
            assertEquals(List.of(125 + 126, 37 + 28 + 28, 49), List.of(button.getX(), button.getY(), button.getWidth()));
            button.onPress();
            assertEquals(new CraftQuality.Target(Quality.FINE.ordinal()), sentSince(n).get(1));
            // From FINE this presses LEGENDARY - FINE + 1 times: enough to reach LEGENDARY and one
            // more, which wraps to AVERAGE.
            for (int i = Quality.FINE.ordinal(); i <= Quality.LEGENDARY.ordinal(); i++) button.onPress();
            assertEquals(new CraftQuality.Target(Quality.AVERAGE.ordinal()), sentSince(n).getLast());

            // The progress from the server, the bar filling only while the result slot is held.
            @SuppressWarnings("unchecked")
            IPayloadHandler<TimedCrafting.Progress> progress = (IPayloadHandler<TimedCrafting.Progress>) Host.LOADER
                    .event(RegisterClientPayloadHandlersEvent.class).getHandlers().get(TimedCrafting.Progress.TYPE);
            level.setGameTime(1000);
            // The 40 shows below as 2.0 seconds (40 / 20) and the 30 as FINE's cost in the overlay
            // text.
            progress.handle(new TimedCrafting.Progress(40, new ItemStack(Items.STICK), Quality.FINE.ordinal(), 30), IPayloadContext.of(player));
            level.setGameTime(1010);
            List<String> idle = overlay(screen);
            // Ten ticks after the progress arrived, the last bar is still 0 wide and the time
            // still reads 2.0 seconds, because nothing holds the result slot.
            assertEquals(List.of("item:@279,65,16", "fill:@279,65,16", "fill:@279,82,16", "fill:@279,82,0"), idle.subList(0, 4));
            assertEquals("text:gui.hardscrabble.crafting.seconds[2.0]", idle.get(4).substring(0, idle.get(4).indexOf('@')));
            assertEquals("text:gui.hardscrabble.crafting.quality_cost[" + CraftQuality.langKey(Quality.FINE) + ", 30]@305,85", idle.get(5).substring(0, idle.get(5).lastIndexOf(',')));

            n = ClientPacketDistributor.sent().size();
            ScreenEvent.MouseButtonEvent shiftClick = new ScreenEvent.MouseButtonEvent(280, 66, 0, 1);
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, shiftClick)); // not over the result slot
            assertEquals(List.of(), sentSince(n));
            // Hovering the result slot makes the same shift-press start the hold at game time
            // 1010.
            screen.setHoveredSlot(player.inventoryMenu.getResultSlot());
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, shiftClick));
            level.setGameTime(1020);
            // 10 of 40 ticks held fills 10/40 of 16 = 4 pixels, and the 30 ticks left read 1.5
            // seconds.
            assertEquals("fill:@279,82,4", overlay(screen).get(3));
            assertEquals("text:gui.hardscrabble.crafting.seconds[1.5]", overlay(screen).get(4).substring(0, overlay(screen).get(4).indexOf('@')));
            level.setGameTime(1100);
            // At 1100, 90 ticks into a 40-tick craft, the bar stays at its full 16.
            assertEquals("fill:@279,82,16", overlay(screen).get(3));
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, shiftClick));
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen)); // already released: nothing more
            // The press and the release each send one Hold, true/true then false/false.
            assertEquals(List.of(new TimedCrafting.Hold(true, true), new TimedCrafting.Hold(false, false)), sentSince(n));
            // Once released, the bar is empty again.
            assertEquals("fill:@279,82,0", overlay(screen).get(3));
        } finally {
            mc.level = null;
            mc.player = null;
            mc.connection = null;
        }
    }
}
