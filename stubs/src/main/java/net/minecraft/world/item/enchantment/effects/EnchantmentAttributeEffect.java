// Stand-in for Minecraft's EnchantmentAttributeEffect: an attribute modifier an enchantment gives, scaled by level.
package net.minecraft.world.item.enchantment.effects;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.enchantment.LevelBasedValue;

public record EnchantmentAttributeEffect(Identifier id, Holder<Attribute> attribute, LevelBasedValue amount, AttributeModifier.Operation operation) {
    /**
     * Id has no slot suffix, unlike Minecraft.
     */
    public AttributeModifier getModifier(int level) { return new AttributeModifier(id, amount.calculate(level), operation); }
}
