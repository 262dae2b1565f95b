// Stand-in for Minecraft's TradeSets: keys of the vanilla trade sets the tree names.
package net.minecraft.world.item.trading;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TradeSets {
    private TradeSets() {}

    public static final ResourceKey<TradeSet> WANDERING_TRADER_BUYING = ResourceKey.create(Registries.TRADE_SET, Identifier.withDefaultNamespace("wandering_trader/buying"));
}
