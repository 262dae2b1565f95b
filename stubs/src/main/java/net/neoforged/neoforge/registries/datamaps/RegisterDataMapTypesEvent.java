// Stand-in for NeoForge's RegisterDataMapTypesEvent: collects the data map types mods register.
package net.neoforged.neoforge.registries.datamaps;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final List<DataMapType<?, ?>> types = new ArrayList<>();

    public <T, R> void register(DataMapType<R, T> type) {
        for (DataMapType<?, ?> t : types)
            if (t.id().equals(type.id()) && t.registryKey().equals(type.registryKey()))
                throw new IllegalArgumentException("Tried to register data map type " + type.id() + " twice");
        types.add(type);
    }

    public List<DataMapType<?, ?>> getDataMapTypes() { return types; }
}
