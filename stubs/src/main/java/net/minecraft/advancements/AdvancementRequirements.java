// Stand-in for Minecraft's AdvancementRequirements: groups of criterion names, every group needing one done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public record AdvancementRequirements(List<List<String>> requirements) {
    public boolean test(java.util.function.Predicate<String> done) {
        // Empty requirements pass here; Minecraft's fail.
        return requirements.stream().allMatch(group -> group.stream().anyMatch(done));
    }

    public interface Strategy {
        Strategy AND = names -> new AdvancementRequirements(names.stream().map(List::of).toList());
        Strategy OR = names -> new AdvancementRequirements(names.isEmpty() ? List.of() : List.of(new ArrayList<>(names)));

        AdvancementRequirements create(Collection<String> names);
    }
}
