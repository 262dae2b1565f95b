/*
 * Registers the mod's single creative tab through a deferred register. The tab is only created
 * once register attaches that register to the mod event bus.
 */
package dev.mite;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** MITE's registries. Registered to the mod bus from {@link MiteMod}. */
public final class MiteContent {

    private MiteContent() {}

    /** The mod's creative tabs. */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MiteMod.MODID);

    /**
     * The tab lists no items by name. When its display items are built, it streams the whole item
     * registry and keeps every entry whose key namespace equals MODID, so an item registered by
     * any subsystem under that namespace shows up here. An item registered under another namespace
     * does not.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.hardscrabble"))
                    .icon(() -> Items.FLINT.getDefaultInstance())
                    // Every registered item in the mod's namespace.
                    .displayItems((params, output) -> BuiltInRegistries.ITEM.entrySet().stream()
                            .filter(e -> e.getKey().identifier().getNamespace()
                                    .equals(MiteMod.MODID))
                            .forEach(e -> output.accept(e.getValue())))
                    .build());

    /**
     * Has to run while the mod is being constructed, before registry events fire. MiteMod's
     * constructor calls it first.
     */
    static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
