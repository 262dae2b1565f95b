package dev.mite.crafting;

import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.treasure.TreasureContent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CrafterBlock;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;

/** Rules for the vanilla {@link CrafterBlock}: its crafting delay and which crafts it refuses. */
public final class CrafterRules {
   private CrafterRules() {}

   /** Crafting delay in ticks: with the crafter restriction on, it follows the difficulty of the crafter's contents. */
   public static int delay(Level level, BlockPos pos, int vanilla) {
      // The block entity check matters because the position may hold something other than a
      // crafter.
      if (MiteConfig.CRAFTER_RESTRICTION.get() && level.getBlockEntity(pos) instanceof CrafterBlockEntity crafter) {
         // The delay depends only on the crafter's contents.
         return Formulas.craftTicks(TimedCrafting.difficulty(crafter.getItems()), 0, 0F, false);
      }
      return vanilla;
   }

   /** Whether the crafter at {@code pos} refuses to craft. Coins are always refused; with the crafter restriction on, so are crafts
    *  that contain metal or lack a required lashing. A refusal plays the crafter's failure event. */
   public static boolean refuse(ServerLevel level, BlockPos pos) {
      if (level.getBlockEntity(pos) instanceof CrafterBlockEntity crafter) {
         CraftingInput input = crafter.asCraftInput();
         // The result is assembled only to inspect it; an empty Optional means no recipe matches.
         Optional<ItemStack> result = CrafterBlock.getPotentialResults(level, input).map(r -> r.value().assemble(input));
         boolean coin = result.filter(s -> s.getItem() instanceof TreasureContent.CoinItem).isPresent();
         // Refusal applies to coins, or with the restriction on to any metal in the grid or a
         // missing lashing; with no matching recipe the lashing check passes.
         if (!coin && (!MiteConfig.CRAFTER_RESTRICTION.get() || TimedCrafting.hardestMetal(crafter.getItems()) == null
            && result.map(s -> !TimedCrafting.missingLashing(s, crafter.getItems())).orElse(true))) {
            return false;
         }
         // The event is played here, so callers need not play it again when this returns true.
         level.levelEvent(1050, pos, 0); // crafter failure event
         return true;
      }
      // A position with no crafter never refuses.
      return false;
   }
}
