// Stand-in for Minecraft's TradeSet: a set of villager trades with how many to roll.
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.core.HolderSet;

public record TradeSet(HolderSet<VillagerTrade> trades, Object amount, boolean allowDuplicates, Optional<Object> randomSequence) {}
