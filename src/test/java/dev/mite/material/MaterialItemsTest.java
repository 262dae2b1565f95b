/*
 * Checks that each listed metal resolves to the expected ingot and nugget registry ids, with
 * rusted iron sharing iron's items. It also checks that both lookups throw
 * IllegalArgumentException for every material that is not a metal.
 */
package dev.mite.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.mite.Host;
import dev.mite.core.Material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;

/** J25: every metal names its ingot and nugget (vanilla's where one exists), a non-metal is refused. */
class MaterialItemsTest {
    /**
     * Turns an item into its registry key in namespace:path form, the same shape the expected
     * table uses.
     */
    private static String id(Item item) { return BuiltInRegistries.ITEM.getKey(item).toString(); }

    @Test
    void ingotAndNuggetOfEachMetal() {
        Host.level();
        // Each row holds a Material constant name, then the expected ingot id and the expected
        // nugget id. valueOf throws if a name in the table is not a constant.
        String[][] expected = {
            {"COPPER", "minecraft:copper_ingot", "minecraft:copper_nugget"},
            {"SILVER", "hardscrabble:silver_ingot", "hardscrabble:silver_nugget"},
            {"GOLD", "minecraft:gold_ingot", "minecraft:gold_nugget"},
            {"IRON", "minecraft:iron_ingot", "minecraft:iron_nugget"},
            {"RUSTED_IRON", "minecraft:iron_ingot", "minecraft:iron_nugget"},
            {"ANCIENT_METAL", "hardscrabble:ancient_metal_ingot", "hardscrabble:ancient_metal_nugget"},
            {"MITHRIL", "hardscrabble:mithril_ingot", "hardscrabble:mithril_nugget"},
            {"ADAMANTIUM", "hardscrabble:adamantium_ingot", "hardscrabble:adamantium_nugget"}};
        for (String[] row : expected) {
            Material m = Material.valueOf(row[0]);
            assertEquals(row[1], id(MaterialItems.ingot(m)), row[0]);
            assertEquals(row[2], id(MaterialItems.nugget(m)), row[0]);
        }
        // Every metal has both; a non-metal has neither, and says which material was asked for.
        for (Material m : Material.values()) {
            // Metals are passed over here. Each non-metal must be refused by both lookups, and
            // only the ingot lookup's message, the material's name, is compared.
            if (!m.isMetal()) {
                assertEquals(m.name(), assertThrows(IllegalArgumentException.class, () -> MaterialItems.ingot(m)).getMessage());
                assertThrows(IllegalArgumentException.class, () -> MaterialItems.nugget(m));
            }
        }
    }
}
