// Stand-in for Minecraft's Consumable component: how long an item takes to consume, its animation and what it does.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.consume_effects.ConsumeEffect;

public record Consumable(float consumeSeconds, ItemUseAnimation animation, Holder<SoundEvent> sound, boolean hasConsumeParticles, List<ConsumeEffect> onConsumeEffects) {
    public static Builder builder() { return new Builder(); }

    public boolean canConsume(LivingEntity entity, ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && entity instanceof Player p) return p.canEat(food.canAlwaysEat());
        return true;
    }

    public static final class Builder {
        private float consumeSeconds = 1.6f;
        private ItemUseAnimation animation = ItemUseAnimation.EAT;
        /**
         * Starts as null in this stub, while Minecraft's builder starts with the generic eating
         * sound.
         */
        private Holder<SoundEvent> sound;
        private boolean particles = true;
        private final List<ConsumeEffect> effects = new ArrayList<>();

        public Builder consumeSeconds(float s) { this.consumeSeconds = s; return this; }
        public Builder animation(ItemUseAnimation a) { this.animation = a; return this; }
        public Builder sound(Holder<SoundEvent> s) { this.sound = s; return this; }
        public Builder hasConsumeParticles(boolean b) { this.particles = b; return this; }
        public Builder onConsume(ConsumeEffect e) { effects.add(e); return this; }
        public Consumable build() { return new Consumable(consumeSeconds, animation, sound, particles, List.copyOf(effects)); }
    }
}
