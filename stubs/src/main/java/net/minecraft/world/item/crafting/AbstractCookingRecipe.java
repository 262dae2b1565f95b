// Stand-in for Minecraft's AbstractCookingRecipe: one input cooked into a result over a time, giving experience.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    private final Recipe.CommonInfo commonInfo;
    private final CookingBookInfo bookInfo;
    private final Ingredient input;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public AbstractCookingRecipe(Recipe.CommonInfo commonInfo, CookingBookInfo bookInfo, Ingredient input, ItemStack result, float experience, int cookingTime) {
        this.commonInfo = commonInfo;
        this.bookInfo = bookInfo;
        this.input = input;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override public boolean matches(SingleRecipeInput in, Level level) { return input.test(in.item()); }
    @Override public ItemStack assemble(SingleRecipeInput in) { return result.copy(); }
    @Override public PlacementInfo placementInfo() { return PlacementInfo.create(input); }
    @Override public boolean showNotification() { return commonInfo.showNotification(); }
    @Override public String group() { return bookInfo.group(); }
    public CookingBookCategory category() { return bookInfo.category(); }
    public ItemStack result() { return result; }
    public float experience() { return experience; }
    public int cookingTime() { return cookingTime; }

    public record CookingBookInfo(CookingBookCategory category, String group) {}

    @FunctionalInterface
    public interface Factory<T extends AbstractCookingRecipe> {
        T create(Recipe.CommonInfo commonInfo, CookingBookInfo bookInfo, Ingredient input, ItemStack result, float experience, int cookingTime);
    }
}
