// Stand-in for NeoForge's RegisterPayloadHandlersEvent: hands out payload registrars by version and keeps them.
package net.neoforged.neoforge.network.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final Map<String, PayloadRegistrar> registrars = new LinkedHashMap<>();

    public PayloadRegistrar registrar(String version) {
        return registrars.computeIfAbsent(version, PayloadRegistrar::new);
    }

    public Map<String, PayloadRegistrar> getRegistrars() { return registrars; }
}
