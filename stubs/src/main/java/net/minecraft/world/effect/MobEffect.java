// Stand-in for Minecraft's MobEffect: a status effect kind, what it does on its ticks and how often, and the attribute modifiers it holds while active.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final boolean beneficial;
    private final int color;

    private final Tick tick;
    /** Ticks between two of its ticks at amplifier 0; each amplifier level halves it. */
    int interval = 1;
    /** Each attribute it changes while active, with its modifier at amplifier 0; each level more adds that amount again. */
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();

    public MobEffect(boolean beneficial, int color) { this(beneficial, color, null); }

    MobEffect(boolean beneficial, int color, Tick tick) {
        this.beneficial = beneficial;
        this.color = color;
        this.tick = tick;
    }

    /** Whether the effect acts on this tick of its remaining duration: every interval ticks, at least every tick. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        int every = interval >> amplifier;
        return every <= 1 || duration % every == 0;
    }
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return tick == null || tick.apply(level, entity, amplifier); }

    /** Puts its modifiers, scaled to the amplifier, on the attributes, replacing those of an earlier amplifier. */
    public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
        modifiers.forEach((attribute, m) -> attributes.getInstance(attribute)
                .addOrUpdateTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation())));
    }
    public void removeAttributeModifiers(AttributeMap attributes) {
        modifiers.forEach((attribute, m) -> attributes.getInstance(attribute).removeModifier(m.id()));
    }

    void modifies(Holder<Attribute> attribute, String id, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(Identifier.withDefaultNamespace(id), amount, operation));
    }

    @FunctionalInterface
    interface Tick { boolean apply(ServerLevel level, LivingEntity entity, int amplifier); }

    public boolean isBeneficial() { return beneficial; }
    public int getColor() { return color; }
}
