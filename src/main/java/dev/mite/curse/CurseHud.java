/*
 * Puts a curse icon on the in-game HUD above the effects layer and over container screens, where
 * it also gets a hover tooltip. Both paths read the local player's Curses.View attachment and draw
 * nothing while there is no player or the view's curse index is negative. The view's curse index
 * is an ordinal into Curse, and the revealed flag picks between that curse's sprite and name or
 * the unknown icon and "?".
 */
package dev.mite.curse;

import dev.mite.MiteMod;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Shows the player's curse as an icon in the top-left corner, with its name as a tooltip on hover in
 * container screens. Unrevealed curses show an unknown icon and "?".
 */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class CurseHud {
	static final int X = 4;
	static final int Y = 4;
	static final int SIZE = 9;

	private CurseHud() {}

	@SubscribeEvent
	static void registerLayers(RegisterGuiLayersEvent event) {
		event.registerAbove(VanillaGuiLayers.EFFECTS, MiteMod.id("curse"), CurseHud::render);
	}

	static Identifier icon(Curses.View view) {
		// The sprite is looked up at hud/curse/<curse id>, or hud/curse/unknown when unrevealed.
		return MiteMod.id("hud/curse/" + (view.revealed() ? Curse.values()[view.curse()].id() : "unknown"));
	}

	static Component name(Curses.View view) {
		return Component.translatable("hardscrabble.curse.hud", view.revealed()
				? Component.translatable(Curse.values()[view.curse()].langKey()) : Component.literal("?"));
	}

	private static Curses.View view() {
		Minecraft mc = Minecraft.getInstance();
		// null before a player exists, e.g. on the title screen.
		return mc.player == null ? null : mc.player.getData(Curses.VIEW);
	}

	/** Draws the icon on the in-game HUD. */
	private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		Curses.View view = view();
		// Skipped while the HUD is hidden.
		if (mc.gui.hud.isHidden() || view == null || view.curse() < 0) return;
		g.blitSprite(RenderPipelines.GUI_TEXTURED, icon(view), X, Y, SIZE, SIZE);
	}

	/** Draws the icon over container screens and shows the curse name on hover. */
	@SubscribeEvent
	static void onScreenRender(ScreenEvent.Render.Foreground event) {
		Curses.View view = view();
		if (!(event.getScreen() instanceof AbstractContainerScreen<?>) || view == null || view.curse() < 0) return;
		GuiGraphicsExtractor g = event.getGuiGraphics();
		g.blitSprite(RenderPipelines.GUI_TEXTURED, icon(view), X, Y, SIZE, SIZE);
		int mx = event.getMouseX();
		int my = event.getMouseY();
		// The hit test is half-open, so x from 4 to 12 inclusive is inside; the tooltip is
		// anchored at the mouse x and a fixed y of 16, just below the icon.
		if (mx >= X && mx < X + SIZE && my >= Y && my < Y + SIZE) g.setTooltipForNextFrame(name(view), mx, 16);
	}
}
