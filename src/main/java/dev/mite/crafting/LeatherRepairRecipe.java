package dev.mite.crafting;

import com.mojang.serialization.MapCodec;

import dev.mite.combat.CombatContent;
import dev.mite.core.Material;
import dev.mite.harvest.HarvestContent;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Repairs one damaged piece of leather armor with lashings. Each
 * lashing takes back a fixed share of the piece's durability; a
 * lashing that would have no wear left to take back is refused.
 */
public final class LeatherRepairRecipe extends CustomRecipe {

    /**
     * Single shared instance; the codecs below always decode to this same object, since the recipe
     * has no fields.
     */
    public static final LeatherRepairRecipe INSTANCE = new LeatherRepairRecipe();

    public static final RecipeSerializer<LeatherRepairRecipe> SERIALIZER =
            new RecipeSerializer<>(
                    MapCodec.unit(INSTANCE), StreamCodec.unit(INSTANCE));

    private LeatherRepairRecipe() {
    }

    /**
     * Leather armor is any stack whose armor entry has the leather material.
     */
    private static boolean isLeatherArmor(ItemStack stack) {
        return CombatContent.armorEntry(stack)
                .filter(a -> a.material() == Material.LEATHER).isPresent();
    }

    /** What one lashing takes back: the cap split over the piece's crafting components. */
    public static int perLashing(ItemStack armor) {
        int cap = armor.getMaxDamage();
        // With no component count the whole cap counts as one share; the result is never below 1,
        // so a match always takes back wear.
        float craft = CraftQuality.components(armor).orElse(1f);
        return Math.max(1, Math.round(cap / craft));
    }

    /** The armor piece in the grid, or null unless armor + at least one lashing. */
    private static @Nullable ItemStack armor(CraftingInput input) {
        ItemStack armor = null;
        int lashings = 0;
        // Any other item, a second armor piece, a stacked piece or an undamaged piece makes the
        // grid not match.
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;
            if (s.is(HarvestContent.LASHINGS)) {
                lashings++;
            } else if (armor == null && isLeatherArmor(s)
                    && s.getCount() == 1 && s.isDamaged()) {
                armor = s;
            } else {
                return null;
            }
        }
        if (armor == null || lashings == 0) return null;
        // The last lashing must still have wear to take back.
        return (lashings - 1) * perLashing(armor) < armor.getDamageValue()
                ? armor : null;
    }

    private static int lashings(CraftingInput input) {
        int n = 0;
        for (int i = 0; i < input.size(); i++) {
            if (input.getItem(i).is(HarvestContent.LASHINGS)) n++;
        }
        return n;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return armor(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack armor = armor(input);
        if (armor == null) return ItemStack.EMPTY;
        ItemStack result = armor.copyWithCount(1);
        // Damage is clamped at 0, as the last lashing may take back more than the wear left.
        result.setDamageValue(Math.max(0, armor.getDamageValue()
                - lashings(input) * perLashing(armor)));
        return result;
    }

    @Override
    public RecipeSerializer<LeatherRepairRecipe> getSerializer() {
        return SERIALIZER;
    }
}
