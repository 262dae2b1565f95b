// Stand-in for Minecraft's AbstractVillager: a merchant mob with its offers held plainly.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }
    protected MerchantOffers offers;
    public MerchantOffers getOffers() { if (offers == null) offers = new MerchantOffers(); return offers; }
    public void overrideOffers(MerchantOffers offers) { this.offers = offers; }
    public void notifyTrade(MerchantOffer offer) { offer.increaseUses(); }
}
