// Stand-in for Minecraft's FoodData: a player's food level, saturation and exhaustion.
package net.minecraft.world.food;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public void eat(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.max(0f, Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel));
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.nutrition() == 0 ? 0f : food.saturation() / (2.0F * food.nutrition())); }

    /**
     * Only exhaustion drains here; Minecraft also heals a fed player and hurts a starving one.
     */
    public void tick(ServerPlayer player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
    }

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { this.foodLevel = level; }
    public void setSaturation(float s) { this.saturationLevel = s; }
    public void addExhaustion(float e) { this.exhaustionLevel = Math.min(exhaustionLevel + e, 40.0F); }
    public boolean needsFood() { return foodLevel < 20; }

    public void addAdditionalSaveData(ValueOutput out) {
        out.putInt("foodLevel", foodLevel);
        out.putFloat("foodSaturationLevel", saturationLevel);
        out.putFloat("foodExhaustionLevel", exhaustionLevel);
    }

    public void readAdditionalSaveData(ValueInput in) {
        foodLevel = in.getIntOr("foodLevel", 20);
        saturationLevel = in.getFloatOr("foodSaturationLevel", 5.0F);
        exhaustionLevel = in.getFloatOr("foodExhaustionLevel", 0.0F);
    }
}
