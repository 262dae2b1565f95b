// Stand-in for Minecraft's PotionContents component: the potion in a bottle.
package net.minecraft.world.item.alchemy;

import java.util.Optional;
import net.minecraft.core.Holder;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().is(other); }
}
