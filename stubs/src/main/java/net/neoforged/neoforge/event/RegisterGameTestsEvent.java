// Stand-in for NeoForge's RegisterGameTestsEvent: collects test environments and test instances by id.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    private final Map<Identifier, List<TestEnvironmentDefinition<?>>> environments = new LinkedHashMap<>();
    private final Map<Identifier, GameTestInstance> tests = new LinkedHashMap<>();

    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier name, TestEnvironmentDefinition<?>... definitions) {
        environments.put(name, List.of(definitions));
        return Holder.direct(definitions.length == 1 ? definitions[0] : null);
    }

    public void registerTest(Identifier name, GameTestInstance test) { tests.put(name, test); }

    public Map<Identifier, List<TestEnvironmentDefinition<?>>> getEnvironments() { return environments; }
    public Map<Identifier, GameTestInstance> getTests() { return tests; }
}
