// Stand-in for NeoForge's LootModifier: a global loot modifier with an optional condition and a priority.
package net.neoforged.neoforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    protected final Optional<Holder<LootItemCondition>> condition;
    protected final int priority;

    protected LootModifier(Optional<Holder<LootItemCondition>> condition, int priority) {
        this.condition = condition;
        this.priority = priority;
    }

    protected LootModifier(Optional<Holder<LootItemCondition>> condition) { this(condition, 1000); }

    protected static <T extends LootModifier> Products.P2<RecordCodecBuilder.Mu<T>, Optional<Holder<LootItemCondition>>, Integer> codecStart(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(
                LootItemCondition.CODEC.optionalFieldOf("condition").forGetter(lm -> lm.condition),
                Codec.INT.fieldOf("priority").forGetter(lm -> lm.priority));
    }

    public Optional<Holder<LootItemCondition>> condition() { return condition; }
    public int priority() { return priority; }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (condition.isPresent() && !condition.get().value().test(context)) return generatedLoot;
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    @Override
    public abstract MapCodec<? extends LootModifier> codec();
}
