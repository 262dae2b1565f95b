// Stand-in for NeoForge's ClientChatReceivedEvent: a chat or system message reaching the client; cancelling hides it.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;

    protected ClientChatReceivedEvent(Component message) { this.message = message; }

    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }

    public static class System extends ClientChatReceivedEvent {
        /**
         * Stored with no getter, unlike NeoForge, whose isOverlay returns this flag.
         */
        private final boolean overlay;

        public System(Component message, boolean overlay) { super(message); this.overlay = overlay; }

    }
}
