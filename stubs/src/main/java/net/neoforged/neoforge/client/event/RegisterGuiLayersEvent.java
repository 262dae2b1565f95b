// Stand-in for NeoForge's RegisterGuiLayersEvent: keeps the ordered list of HUD layers, vanilla ids included, as mods add or replace them.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    public record Layer(Identifier id, GuiLayer layer) {}

    private final List<Layer> layers;

    public RegisterGuiLayersEvent(List<Layer> layers) { this.layers = layers; }

    public RegisterGuiLayersEvent() { this(new ArrayList<>()); }

    public List<Layer> getLayers() { return layers; }

    private int indexOf(Identifier id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).id().equals(id)) return i;
        return -1;
    }

    public void registerBelowAll(Identifier id, GuiLayer layer) { layers.add(0, new Layer(id, layer)); }
    public void registerAboveAll(Identifier id, GuiLayer layer) { layers.add(new Layer(id, layer)); }

    /**
     * An unknown other id falls back to the bottom here, and registerAbove falls back to the top.
     * NeoForge instead throws when ordering against an unregistered layer or registering an id
     * twice.
     */
    public void registerBelow(Identifier other, Identifier id, GuiLayer layer) {
        int i = indexOf(other);
        layers.add(i < 0 ? 0 : i, new Layer(id, layer));
    }

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        int i = indexOf(other);
        layers.add(i < 0 ? layers.size() : i + 1, new Layer(id, layer));
    }

    public void replaceLayer(Identifier id, GuiLayer layer) {
        int i = indexOf(id);
        if (i < 0) layers.add(new Layer(id, layer));
        else layers.set(i, new Layer(id, layer));
    }
}
