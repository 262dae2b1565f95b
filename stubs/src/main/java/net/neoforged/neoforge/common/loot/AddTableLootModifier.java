// Stand-in for NeoForge's AddTableLootModifier: adds what another loot table of the server rolls in the same context.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class AddTableLootModifier extends LootModifier {
    public static final MapCodec<AddTableLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst -> LootModifier.codecStart(inst)
            .and(Codec.STRING.<ResourceKey<LootTable>>xmap(s -> ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(s)), k -> k.identifier().toString()).fieldOf("table").forGetter(AddTableLootModifier::table))
            .apply(inst, AddTableLootModifier::new));

    private final ResourceKey<LootTable> table;

    public AddTableLootModifier(Optional<Holder<LootItemCondition>> condition, int priority, ResourceKey<LootTable> table) {
        super(condition, priority);
        this.table = table;
    }

    public ResourceKey<LootTable> table() { return table; }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Stacks are added unsplit here; NeoForge splits oversized stacks first.
        context.getLevel().getServer().reloadableRegistries().getLootTable(table).getRandomItemsRaw(context, generatedLoot::add);
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends LootModifier> codec() { return CODEC; }
}
