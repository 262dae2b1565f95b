// Stand-in for NeoForge's ScreenEvent: a screen being opened, initialised, drawn, clicked or closed.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public record MouseButtonEvent(double x, double y, int button, int modifiers) {
        public boolean hasShiftDown() { return (modifiers & 1) != 0; }
        public boolean hasControlDown() { return (modifiers & 2) != 0; }
        public boolean hasAltDown() { return (modifiers & 4) != 0; }
    }

    public static abstract class Init extends ScreenEvent {
        private final List<GuiEventListener> listenerList;
        private final Consumer<GuiEventListener> add;
        private final Consumer<GuiEventListener> remove;

        protected Init(Screen screen, List<GuiEventListener> list, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
            super(screen);
            this.listenerList = list;
            this.add = add;
            this.remove = remove;
        }

        public List<GuiEventListener> getListenersList() { return List.copyOf(listenerList); }
        public void addListener(GuiEventListener listener) { add.accept(listener); }
        public void removeListener(GuiEventListener listener) { remove.accept(listener); }

        public static class Pre extends Init implements ICancellableEvent {
            public Pre(Screen screen, List<GuiEventListener> list, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) { super(screen, list, add, remove); }
        }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> list, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) { super(screen, list, add, remove); }
        }
    }

    public static abstract class Render extends ScreenEvent {
        private final GuiGraphicsExtractor guiGraphics;
        private final int mouseX;
        private final int mouseY;
        private final float partialTick;

        protected Render(Screen screen, GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        public GuiGraphicsExtractor getGuiGraphics() { return guiGraphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public float getPartialTick() { return partialTick; }

        public static class Pre extends Render implements ICancellableEvent {
            public Pre(Screen screen, GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }

        /**
         * NeoForge has no ScreenEvent.Render.Foreground. Its Foreground event is
         * ContainerScreenEvent.Render.Foreground, fired for container screens.
         */
        public static class Foreground extends Render {
            public Foreground(Screen screen, GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }
    }

    public static class Opening extends ScreenEvent implements ICancellableEvent {
        private final Screen currentScreen;
        private Screen newScreen;

        public Opening(Screen currentScreen, Screen screen) {
            super(screen);
            this.currentScreen = currentScreen;
            this.newScreen = screen;
        }

        public Screen getCurrentScreen() { return currentScreen; }
        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    public static abstract class MouseInput extends ScreenEvent {
        private final MouseButtonEvent mouseButtonEvent;

        protected MouseInput(Screen screen, MouseButtonEvent mouseButtonEvent) { super(screen); this.mouseButtonEvent = mouseButtonEvent; }

        public MouseButtonEvent getMouseButtonEvent() { return mouseButtonEvent; }
        public double getMouseX() { return mouseButtonEvent.x(); }
        public double getMouseY() { return mouseButtonEvent.y(); }
        public int getButton() { return mouseButtonEvent.button(); }
    }

    public static abstract class MouseButtonPressed extends MouseInput {
        protected MouseButtonPressed(Screen screen, MouseButtonEvent e) { super(screen, e); }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent e) { super(screen, e); }
        }
    }

    public static abstract class MouseButtonReleased extends MouseInput {
        protected MouseButtonReleased(Screen screen, MouseButtonEvent e) { super(screen, e); }

        public static class Pre extends MouseButtonReleased implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent e) { super(screen, e); }
        }
    }
}
