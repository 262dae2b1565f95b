// Stand-in for Minecraft's VillagerTrade: a data-driven trade definition (cost, result, uses, xp, discount); its codec holds the given item's id and count, not its component patch.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

public record VillagerTrade(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) {
    private static final Codec<TradeCost> COST = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(c -> c.item().asItem()),
            Codec.INT.optionalFieldOf("count", 1).forGetter(TradeCost::count)
    ).apply(i, TradeCost::new));
    private static final Codec<ItemStackTemplate> GIVES = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(t -> t.item().value()),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count)
    ).apply(i, (Item item, Integer count) -> new ItemStackTemplate(item, count)));
    public static final Codec<VillagerTrade> CODEC = RecordCodecBuilder.create(i -> i.group(
            COST.fieldOf("wants").forGetter(VillagerTrade::wants),
            GIVES.fieldOf("gives").forGetter(VillagerTrade::gives),
            Codec.INT.fieldOf("max_uses").forGetter(VillagerTrade::maxUses),
            Codec.INT.fieldOf("xp").forGetter(VillagerTrade::xp),
            Codec.FLOAT.fieldOf("price_multiplier").forGetter(VillagerTrade::priceMultiplier)
    ).apply(i, VillagerTrade::new));

    public static Builder builder(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) { return new Builder(wants, gives, maxUses, xp, priceMultiplier); }

    public static final class Builder {
        private final VillagerTrade trade;

        Builder(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) { this.trade = new VillagerTrade(wants, gives, maxUses, xp, priceMultiplier); }

        public VillagerTrade build() { return trade; }
    }
}
