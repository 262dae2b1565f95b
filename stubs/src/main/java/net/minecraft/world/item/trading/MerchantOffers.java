// Stand-in for Minecraft's MerchantOffers: a merchant's list of offers.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    /**
     * The copy shares the same offer objects, unlike Minecraft's, which copies each offer.
     */
    public MerchantOffers copy() { MerchantOffers c = new MerchantOffers(); c.addAll(this); return c; }
}
