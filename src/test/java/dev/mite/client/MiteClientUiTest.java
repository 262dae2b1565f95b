/*
 * Drives the client UI listeners through posted events and checks what they leave behind: tooltip
 * lines after an ItemTooltipEvent, a screen's children after ScreenEvent.Init.Post, and the text
 * recorded by a GuiGraphicsExtractor during ScreenEvent.Render.Post. The assertions expect
 * getString of a translatable line to read as its key followed by its arguments in brackets. The
 * respawn test sends server-side timer payloads, collects them with PacketDistributor.sentTo,
 * feeds them to the client handler registered for RespawnTimer.Timer, and renders the death
 * screen. Every config value a test changes is restored in a finally block.
 */
package dev.mite.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.combat.CombatContent;
import dev.mite.config.MiteClientConfig;
import dev.mite.config.MiteConfig;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.Nutrition;
import dev.mite.metallurgy.FurnaceHeat;
import dev.mite.rules.RespawnTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** J38: the tooltip lines, the bed screen without its leave button, the respawn countdown. */
class MiteClientUiTest {
    static { Host.server(); }

    /**
     * The list starts with a "Name" line so the tests can check that the mod's lines come after
     * the item name. The player is null and the context is EMPTY, so the listener must cope
     * without a player.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(Component.literal("Name")));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, lines, TooltipFlag.NORMAL, Item.TooltipContext.EMPTY, null));
        return lines.stream().map(Component::getString).toList();
    }

    /**
     * putIfAbsent keeps any value already in the data map, so calling this again, or running other
     * tests first, never overwrites an entry.
     */
    private static <A> void data(net.neoforged.neoforge.registries.datamaps.DataMapType<Item, A> type, Item item, A value) {
        // As the mod's data pack gives it (MetallurgyData, MetabolismData).
        BuiltInRegistries.ITEM.getDataMap(type).putIfAbsent(BuiltInRegistries.ITEM.getResourceKey(item).orElseThrow(), value);
    }

    @Test
    void tooltipLinesAfterTheName() {
        // The apple entry should yield food[2, 1], a phyto line and sugar[1000]. The beef entry
        // should yield food[10, 10] and a protein line.
        data(FurnaceHeat.FUEL_HEAT, Items.COAL, 2);
        data(MetabolismContent.NUTRITION, Items.APPLE, new Nutrition(2, 1, 1000, false, true));
        data(MetabolismContent.NUTRITION, Items.COOKED_BEEF, new Nutrition(10, 10, 0, true, false));

        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        int max = pick.getMaxDamage();
        // Integer division floors the remaining points. For a max of 250 this gives 32 left and
        // damage 218, which is 12.8 %, still shown as 12.
        int left = max * 129 / 1000;
        pick.setDamageValue(max - left); // 12.9% left shows 12: rounded down
        // The order is fixed: durability, then material, then harvest level.
        assertEquals(List.of("Name", "tooltip.hardscrabble.durability[12]",
                "tooltip.hardscrabble.material[material.hardscrabble.iron]", "tooltip.hardscrabble.harvest_level[3]"), tooltip(pick));
        // With DURABILITY_AS_PERCENT false, the line switches to remaining and maximum points.
        MiteClientConfig.DURABILITY_AS_PERCENT.set(false);
        try {
            assertEquals("tooltip.hardscrabble.durability_points[" + left + ", " + max + "]", tooltip(pick).get(1));
        } finally {
            MiteClientConfig.DURABILITY_AS_PERCENT.set(true);
        }
        pick.remove(DataComponents.TOOL); // no tool component: material, no harvest level
        // Three lines: the name, durability and material.
        assertEquals(3, tooltip(pick).size());

        // The first copper entry in ARMORS is used. orElseThrow fails the test if there is none.
        CombatContent.ArmorEntry armor = CombatContent.ARMORS.stream().filter(a -> a.material() == dev.mite.core.Material.COPPER).findFirst().orElseThrow();
        assertTrue(tooltip(new ItemStack(armor.item().get())).contains("tooltip.hardscrabble.material[material.hardscrabble.copper]"));
        assertEquals(List.of("Name", "tooltip.hardscrabble.fuel_heat[2]"), tooltip(new ItemStack(Items.COAL)));
        assertEquals(List.of("Name", "tooltip.hardscrabble.food[2, 1]", "tooltip.hardscrabble.phyto", "tooltip.hardscrabble.sugar[1000]"),
                tooltip(new ItemStack(Items.APPLE)));
        assertEquals(List.of("Name", "tooltip.hardscrabble.food[10, 10]", "tooltip.hardscrabble.protein"), tooltip(new ItemStack(Items.COOKED_BEEF)));
        // A food without mod data falls back to its vanilla nutrition for both values.
        int bread = new ItemStack(Items.BREAD).get(DataComponents.FOOD).nutrition();
        // Only checked when bread has no NUTRITION entry, because an entry would replace the
        // vanilla values.
        if (BuiltInRegistries.ITEM.getData(MetabolismContent.NUTRITION, BuiltInRegistries.ITEM.getResourceKey(Items.BREAD).orElseThrow()) == null) {
            assertEquals(List.of("Name", "tooltip.hardscrabble.food[" + bread + ", " + bread + "]"), tooltip(new ItemStack(Items.BREAD)));
        }

        // The clock names tonight's moon only in a world: day 32 is a blood moon (period 32).
        Minecraft mc = Minecraft.getInstance();
        // mc.level is swapped out below. The finally block puts the old level back so other client
        // tests see it.
        ClientLevel before = mc.level;
        try {
            mc.level = null;
            assertEquals(List.of("Name"), tooltip(new ItemStack(Items.CLOCK)));
            mc.level = new ClientLevel(Level.OVERWORLD);
            // 31 * 24000 + 13000 = 757000 ticks, which is 13000 ticks into the 32nd day.
            mc.level.setDayTime(31 * 24000L + 13000);
            assertEquals(List.of("Name", "tooltip.hardscrabble.evening_moon[moon.hardscrabble.blood]"), tooltip(new ItemStack(Items.CLOCK)));
            // 29 * 24000 = 696000 ticks, the start of the 30th day, which should read as a normal
            // moon.
            mc.level.setDayTime(29 * 24000L);
            assertEquals("tooltip.hardscrabble.evening_moon[moon.hardscrabble.normal]", tooltip(new ItemStack(Items.CLOCK)).get(1));
        } finally {
            mc.level = before;
        }
        // An empty tooltip gets the lines at index 0; a plain item gets none.
        List<Component> empty = new ArrayList<>();
        // There is no name line here, so the fuel line must land at index 0.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(Items.COAL), null, empty, TooltipFlag.NORMAL, Item.TooltipContext.EMPTY, null));
        assertEquals("tooltip.hardscrabble.fuel_heat[2]", empty.get(0).getString());
        assertEquals(List.of("Name"), tooltip(new ItemStack(Items.STICK)));
    }

    /**
     * The screen is laid out at 400 by 240 and the extra buttons are appended to its own children
     * list, so addAll needs children() to be mutable. The add and remove callbacks act on that
     * same list, so whatever the listener removes is missing from the result.
     */
    private static List<GuiEventListener> init(Screen screen, GuiEventListener... extra) {
        screen.init(400, 240);
        List<GuiEventListener> children = screen.children();
        children.addAll(List.of(extra));
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen, children, children::add, children::remove));
        return children;
    }

    @Test
    void bedScreenLosesOnlyItsLeaveButton() {
        Button send = Button.builder(Component.translatable("chat.send"), b -> {}).build();
        Button text = Button.builder(Component.literal("multiplayer.stopSleeping"), b -> {}).build(); // matched by key, not text
        // Exactly the two extras are expected back, in order. A button whose literal text equals
        // the key is not taken for the leave button.
        assertEquals(List.of(send, text), init(new InBedChatScreen(), send, text));
        // The same button on a plain chat screen is kept.
        Button leave = Button.builder(Component.translatable("multiplayer.stopSleeping"), b -> {}).build();
        // The translatable leave button is kept on a plain ChatScreen.
        assertEquals(List.of(leave), init(new ChatScreen(""), leave));
    }

    @Test
    void respawnCountdownFromTheTimerPayload() {
        // The handler the mod registered for the Timer payload type is taken from the loader's
        // recorded registration event. The cast is unchecked.
        @SuppressWarnings("unchecked")
        IPayloadHandler<RespawnTimer.Timer> handler = (IPayloadHandler<RespawnTimer.Timer>) Host.LOADER
                .event(RegisterClientPayloadHandlersEvent.class).getHandlers().get(RespawnTimer.Timer.TYPE);
        DeathScreen death = new DeathScreen(Component.literal("fell"), false);
        death.init(400, 240);
        // The death screen opens with no previous screen. Until a timer payload arrives, nothing
        // is drawn.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(null, death));
        assertEquals(List.of(), render(death).drawn);

        // A client with the mod logs in and dies; each second the server sends it the seconds left.
        MinecraftServer server = Host.server();
        // A random UUID keeps this player apart from any other player on the shared server.
        var cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "dying"), false);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), cookie.gameProfile(), cookie.clientInformation());
        // The embedded Netty channel gives the connection an in-memory channel. The connection is
        // set up for NeoForge payloads before the player is placed, so sends to this player can be
        // recorded.
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection);
        NetworkRegistry.initializeNeoForgeConnection(connection);
        server.getPlayerList().placeNewPlayer(connection, p, cookie);
        // Zero health puts the player in the dead state that the timer listens for.
        p.setHealth(0f);
        MiteGameTests.withConfig(MiteConfig.RESPAWN_TIMER_SECONDS, 5, () -> {
            // Twenty-one ticks: each posts a server tick and then advances game time by one. The
            // assertion below expects exactly two sends, 5 then 4.
            for (int t = 0; t < 21; t++) {
                NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, server));
                server.overworld().setGameTime(server.overworld().getGameTime() + 1);
            }
            return null;
        });
        // The player is removed before the recorded payloads are read.
        server.getPlayerList().remove(p);
        List<CustomPacketPayload> sent = PacketDistributor.sentTo(p);
        assertEquals(List.of(new RespawnTimer.Timer(5), new RespawnTimer.Timer(4)), sent);
        // Each payload goes to the client handler in order with a null context, so the last one,
        // 4, is the value left to draw.
        sent.forEach(t -> handler.handle((RespawnTimer.Timer) t, null));
        GuiGraphicsExtractor g = render(death);
        assertEquals(List.of("hardscrabble.death.respawn_in[4]"), g.texts());
        GuiGraphicsExtractor.Drawn d = g.drawn.get(0);
        // The text is drawn at y 115 and centred on x 200, half the 400-pixel width, within one
        // pixel. The colour is opaque.
        assertEquals(115, d.y());
        assertEquals(200, d.x() + d.width() / 2, 1);
        assertEquals(0xFFFFFF55, d.color());
        // Only a death screen gets the countdown.
        assertEquals(List.of(), render(new ChatScreen("")).drawn);

        // A new death screen drops the earlier countdown until the server sends one.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(death, new DeathScreen(Component.literal("again"), false)));
        // The old death screen is rendered after the new one opens and shows nothing, so the
        // countdown was cleared for every screen, not kept per screen.
        assertEquals(List.of(), render(death).drawn);
    }

    /**
     * A fresh extractor is made on each call, so drawn text never carries over between renders.
     * The mouse is at 0,0 and the partial tick is 0.
     */
    private static GuiGraphicsExtractor render(Screen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(400, 240);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, 0, 0, 0f));
        return g;
    }
}
