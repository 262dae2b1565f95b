package dev.mite.crafting.client;

import dev.mite.config.MiteConfig;
import dev.mite.core.Quality;
import dev.mite.crafting.CraftQuality;
import dev.mite.crafting.CraftingContent;
import dev.mite.crafting.TimedCrafting;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

/**
 * Client side of timed crafting: the progress overlay on the result slot, the hold messages sent
 * while the result slot is pressed, and the target quality button.
 */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class CraftingClient {
	private static int ticks;
	private static long start;
	private static ItemStack result = ItemStack.EMPTY;
	/** Quality reported by the server for the current craft; -1 when there is none. */
	private static int quality = -1;
	private static int xpCost;

	private static Quality target = Quality.AVERAGE;
	private static Button button;
	/** Whether the player is currently holding the result slot. */
	private static boolean holding;
	/** Last target sent this session — avoids resending an unchanged value. */
	private static Quality sentTarget;

	private CraftingClient() {}

	@SubscribeEvent
	static void registerPayloads(RegisterClientPayloadHandlersEvent event) {
		event.register(TimedCrafting.Progress.TYPE, (payload, context) -> {
			ticks = payload.ticks();
			result = payload.result();
			quality = payload.quality();
			xpCost = payload.xpCost();
			// The start is stamped on arrival in game time, so the overlay counts from when the
			// client received the progress, not from when the server began.
			start = context.player().level().getGameTime();
		});
	}

	@SubscribeEvent
	static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// The thrown brick uses the generic thrown item renderer.
		event.registerEntityRenderer(CraftingContent.THROWN_BRICK.get(), ThrownItemRenderer::new);
	}

	private static boolean isCrafting(net.minecraft.client.gui.screens.Screen screen) {
		return screen instanceof AbstractContainerScreen<?> s && s.getMenu() instanceof AbstractCraftingMenu;
	}

	@SubscribeEvent
	static void init(ScreenEvent.Init.Post event) {
		if (!isCrafting(event.getScreen()) || !MiteConfig.QUALITY_ENABLED.get()) return;

		// Cycles through the qualities; positioned by place() relative to the result slot.
		button = Button.builder(
						Component.translatable(CraftQuality.langKey(target)),
						b -> {
							// Wraps from LEGENDARY back to AVERAGE; any other value steps to the
							// next ordinal, which relies on LEGENDARY being the last entry in
							// Quality.
							target = target == Quality.LEGENDARY ? Quality.AVERAGE : Quality.values()[target.ordinal() + 1];
							b.setMessage(Component.translatable(CraftQuality.langKey(target)));
							sendTarget();
						})
				.bounds(0, 0, 70, 16)
				.tooltip(Tooltip.create(Component.translatable("gui.hardscrabble.crafting.target_quality")))
				.build();
		place((AbstractContainerScreen<?>) event.getScreen());
		event.addListener(button);
		// Sent on every crafting screen open; sendTarget drops it when the value is unchanged
		// since the last send.
		sendTarget();
	}

	/** Sends the current target to the server if the channel exists and the value changed since the
	 *  last send. */
	private static void sendTarget() {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		// Skipped on servers that never registered the target channel, and sentTarget is left
		// untouched so a later connection still gets the value.
		if (connection != null && connection.hasChannel(CraftQuality.Target.TYPE) && target != sentTarget) {
			ClientPacketDistributor.sendToServer(new CraftQuality.Target(target));
			sentTarget = target;
		}
	}

	@SubscribeEvent
	static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		// Cleared on logout so the next server is sent the target again even when it equals the
		// last value sent.
		sentTarget = null;
	}

	/** Centres the button below the result slot, clamped between the input grid and the right edge
	 *  of the screen. */
	private static void place(AbstractContainerScreen<?> screen) {
		AbstractCraftingMenu menu = (AbstractCraftingMenu) screen.getMenu();
		Slot slot = menu.getResultSlot();
		Font font = Minecraft.getInstance().font;
		int label = Arrays.stream(Quality.values())
				.mapToInt(q -> font.width(Component.translatable(CraftQuality.langKey(q))))
				.max()
				.orElse(60) + 8;
		boolean inventory = screen instanceof InventoryScreen;
		// Left bound: a fixed column in the inventory screen, otherwise just right of the rightmost
		// input grid slot. Right bound: the right edge of the screen image.
		int left = inventory
				? 126
				: menu.getInputGridSlots().stream().mapToInt(s -> s.x + 17).max().orElse(0);
		int right = screen.getImageWidth() - 1;
		// Narrowed to the space between the bounds when the label is wider than that gap.
		int w = Math.min(label, right - left);
		// Centres on the result slot (slot.x + 8 is its middle), then pulls left to stay inside
		// the right edge and finally right to stay past the left bound, so the left bound wins
		// when both cannot hold.
		int x = Math.max(left, Math.min(slot.x + 8 - w / 2, right - w));
		button.setRectangle(w, 12, screen.getLeftPos() + x, screen.getTopPos() + slot.y + (inventory ? 28 : 20));
	}

	@SubscribeEvent
	static void press(ScreenEvent.MouseButtonPressed.Pre event) {
		if (!isCrafting(event.getScreen())) return;
		AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) event.getScreen();
		// Only a press over the result slot starts a hold; clicks elsewhere pass through
		// untouched.
		if (screen.getHoveredSlot() != ((AbstractCraftingMenu) screen.getMenu()).getResultSlot()) return;
		holding = true;
		sendHold(true, event.getMouseButtonEvent().hasShiftDown());
	}

	@SubscribeEvent
	static void release(ScreenEvent.MouseButtonReleased.Pre event) {
		// Any mouse release ends the hold, even one away from the result slot.
		if (holding) sendHold(false, false);
	}

	// Closing the screen while holding releases the hold.
	@SubscribeEvent
	static void close(ScreenEvent.Closing event) {
		if (holding) sendHold(false, false);
	}

	private static void sendHold(boolean held, boolean shift) {
		// Recorded before the channel check so the local hold state changes even when the server
		// cannot be told.
		holding = held;
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		if (connection != null && connection.hasChannel(TimedCrafting.Hold.TYPE)) {
			ClientPacketDistributor.sendToServer(new TimedCrafting.Hold(held, shift));
		}
	}

	@SubscribeEvent
	static void move(ScreenEvent.Render.Pre event) {
		// Re-placed every frame so the button follows the result slot when the screen's position
		// changes after init.
		if (button != null && isCrafting(event.getScreen())) place((AbstractContainerScreen<?>) event.getScreen());
	}

	/** Result preview, progress bar, countdown and quality cost over the result slot. While not
	 *  holding, the start time keeps resetting so the bar stays empty. */
	@SubscribeEvent
	static void render(ScreenEvent.Render.Foreground event) {
		Minecraft mc = Minecraft.getInstance();
		if (ticks <= 0 || mc.level == null || !(event.getScreen() instanceof AbstractContainerScreen<?> screen) || !(screen.getMenu() instanceof AbstractCraftingMenu menu)) return;
		// Pinning start to the current tick each frame keeps elapsed at zero until the player
		// holds, so the bar only fills during a hold.
		if (!holding) start = mc.level.getGameTime();

		Slot slot = menu.getResultSlot();
		int x = screen.getLeftPos() + slot.x;
		int y = screen.getTopPos() + slot.y;
		// Clamped to ticks so the bar never overflows the slot and the countdown stops at zero
		// instead of going negative. With ticks 40 and 50 ticks elapsed, the bar is full and 0.0
		// seconds show.
		long elapsed = Math.min(ticks, mc.level.getGameTime() - start);
		GuiGraphicsExtractor g = event.getGuiGraphics();
		g.fakeItem(result, x, y);
		g.fill(x, y, x + 16, y + 16, 0xA08B8B8B);
		g.fill(x, y + 17, x + 16, y + 19, 0xFF373737);
		g.fill(x, y + 17, x + (int) (16 * elapsed / ticks), y + 19, 0xFF55FF55);

		Component seconds = Component.translatable("gui.hardscrabble.crafting.seconds",
				String.format(Locale.ROOT, "%.1f", (ticks - elapsed) / 20f));
		g.text(mc.font, seconds, x + 8 - mc.font.width(seconds) / 2,
				y - (screen instanceof InventoryScreen ? 10 : 14), 0xFF404040, false);

		// The server sends -1 when no quality applies; any other value indexes Quality by ordinal.
		if (quality >= 0) {
			Component line = Component.translatable("gui.hardscrabble.crafting.quality_cost",
					Component.translatable(CraftQuality.langKey(Quality.values()[quality])), xpCost);
			g.text(mc.font, line, screen.getLeftPos() + screen.getImageWidth() + 4, y + 20, 0xFFFFFFFF, true);
		}
	}
}
