// Stand-in for Minecraft's BlocksAttacks component: how an item blocks hits; blocking itself is not simulated.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;

public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale, List<DamageReduction> damageReductions, ItemDamageFunction itemDamage,
        Optional<net.minecraft.core.HolderSet<DamageType>> bypassedBy, Optional<Holder<SoundEvent>> blockSound, Optional<Holder<SoundEvent>> disableSound) {
    public record DamageReduction(float horizontalBlockingAngle, Optional<net.minecraft.core.HolderSet<DamageType>> type, float base, float factor) {}
    public record ItemDamageFunction(float threshold, float base, float factor) {
        public int apply(float damage) { return damage < threshold ? 0 : (int) Math.floor(base + factor * damage); }
    }
}
