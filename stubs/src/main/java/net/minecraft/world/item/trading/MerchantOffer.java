// Stand-in for Minecraft's MerchantOffer: what a trade costs and gives, with its uses, xp and price multiplier.
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final float priceMultiplier;
    private final int xp;

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) { this(baseCostA, Optional.empty(), result, maxUses, xp, priceMultiplier); }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack getBaseCostA() { return baseCostA.itemStack(); }
    public ItemStack getResult() { return result; }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public void increaseUses() { uses++; }
    public void resetUses() { uses = 0; }
    public int getXp() { return xp; }
    private boolean rewardExp = true;
    /** Whether a trade of this offer gives the trading player experience. */
    public boolean shouldRewardExp() { return rewardExp; }
    public ItemStack assemble() { return result.copy(); }
}
