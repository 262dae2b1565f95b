// Stand-in for Minecraft's VillagerTrade: a data-driven trade definition (cost, result, uses, xp, discount).
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import net.minecraft.world.item.ItemStackTemplate;

public record VillagerTrade(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) {
    public static final Codec<VillagerTrade> CODEC = null;

    public static Builder builder(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) { return new Builder(wants, gives, maxUses, xp, priceMultiplier); }

    public static final class Builder {
        private final VillagerTrade trade;

        Builder(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) { this.trade = new VillagerTrade(wants, gives, maxUses, xp, priceMultiplier); }

        public VillagerTrade build() { return trade; }
    }
}
