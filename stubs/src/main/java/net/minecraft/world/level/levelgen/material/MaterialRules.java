// Stand-in for Minecraft's MaterialRules: builds material rules and conditions as plain nodes.
package net.minecraft.world.level.levelgen.material;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.material.condition.MaterialCondition;
import net.minecraft.world.level.levelgen.material.rule.ConditionRule;
import net.minecraft.world.level.levelgen.material.rule.MaterialRule;
import net.minecraft.world.level.levelgen.material.rule.SequenceRule;
import net.minecraft.world.level.levelgen.material.rule.StateRule;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class MaterialRules {
    private MaterialRules() {}

    public record Not(MaterialCondition target) implements MaterialCondition {
    }

    public record YBlockCheck(VerticalAnchor anchor, int surfaceDepthMultiplier) implements MaterialCondition {
    }

    public record VerticalGradient(String randomName, VerticalAnchor trueAtAndBelow, VerticalAnchor falseAtAndAbove) implements MaterialCondition {
    }

    public record NoiseCondition(ResourceKey<NormalNoise.NoiseParameters> noise, double threshold, boolean threeD) implements MaterialCondition {
    }

    public record HolderCondition(net.minecraft.core.Holder<MaterialCondition> holder) implements MaterialCondition {
    }

    public static MaterialRule sequence(MaterialRule... rules) { return new SequenceRule(List.of(rules)); }

    public static MaterialRule sequence(List<? extends MaterialRule> rules) { return new SequenceRule(List.copyOf(rules)); }

    public static MaterialRule ifTrue(MaterialCondition condition, MaterialRule rule) { return new ConditionRule(condition, rule); }

    public static MaterialRule state(BlockState state) { return new StateRule(state); }

    public static MaterialCondition not(MaterialCondition condition) { return new Not(condition); }

    public static MaterialCondition yBlockCheck(VerticalAnchor anchor, int surfaceDepthMultiplier) { return new YBlockCheck(anchor, surfaceDepthMultiplier); }

    public static MaterialCondition verticalGradient(String randomName, VerticalAnchor trueAtAndBelow, VerticalAnchor falseAtAndAbove) {
        return new VerticalGradient(randomName, trueAtAndBelow, falseAtAndAbove);
    }

    public static MaterialCondition noiseCondition2d(ResourceKey<NormalNoise.NoiseParameters> noise, double threshold) { return new NoiseCondition(noise, threshold, false); }

    public static MaterialCondition noiseCondition3d(ResourceKey<NormalNoise.NoiseParameters> noise, double threshold) { return new NoiseCondition(noise, threshold, true); }

    public static MaterialRule getRule(HolderGetter<MaterialRule> rules, ResourceKey<MaterialRule> key) {
        return new MaterialRule.HolderHolder(rules.getOrThrow(key));
    }

    public static MaterialCondition getCondition(HolderGetter<MaterialCondition> conditions, ResourceKey<MaterialCondition> key) {
        return new HolderCondition(conditions.getOrThrow(key));
    }
}
