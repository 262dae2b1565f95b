// Stand-in for Minecraft's AbstractVillager: a merchant mob with its offers held plainly.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }
    protected MerchantOffers offers;
    /**
     * Starts empty here; Minecraft's fills new offers through updateTrades.
     */
    public MerchantOffers getOffers() { if (offers == null) offers = new MerchantOffers(); return offers; }
    public void overrideOffers(MerchantOffers offers) { this.offers = offers; }
    /** A trade uses the offer up by one and, where the offer rewards it, lets out 3 to 6 experience plus the offer's. */
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        if (offer.shouldRewardExp()) level().addFreshEntity(new ExperienceOrb(level(), getX(), getY() + 0.5, getZ(), 3 + random.nextInt(4) + offer.getXp()));
    }
}
