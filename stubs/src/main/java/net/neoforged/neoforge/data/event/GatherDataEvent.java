// Stand-in for NeoForge's GatherDataEvent: the data run's output and registry lookup, collecting the providers mods create.
package net.neoforged.neoforge.data.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class GatherDataEvent extends Event implements IModBusEvent {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final List<DataProvider> providers = new ArrayList<>();

    protected GatherDataEvent(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        this.output = output;
        this.lookupProvider = lookupProvider;
    }

    public PackOutput getOutput() { return output; }
    public CompletableFuture<HolderLookup.Provider> getLookupProvider() { return lookupProvider; }
    public List<DataProvider> getProviders() { return providers; }

    public <T extends DataProvider> T addProvider(T provider) { providers.add(provider); return provider; }

    public DataProvider createProvider(PackGenerator.DataProviderFromOutput factory) {
        return addProvider(factory.create(output));
    }

    public DataProvider createProvider(PackGenerator.DataProviderFromOutputLookup factory) {
        return addProvider(factory.create(output, lookupProvider));
    }

    public static class Client extends GatherDataEvent {
        public Client(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) { super(output, lookupProvider); }
    }

    public static class Server extends GatherDataEvent {
        public Server(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) { super(output, lookupProvider); }
    }
}
