// Stand-in for NeoForge's PackGenerator: the factory shapes that make a data provider from a pack output (and a registry lookup).
package net.neoforged.neoforge.data.event;

import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

public final class PackGenerator {
    private PackGenerator() {}

    @FunctionalInterface
    public interface DataProviderFromOutput {
        DataProvider create(PackOutput output);
    }

    @FunctionalInterface
    public interface DataProviderFromOutputLookup {
        DataProvider create(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider);
    }
}
