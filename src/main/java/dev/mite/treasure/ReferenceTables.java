/*
 * Builds three Markdown tables from the mod's armor, tool and coin data and writes them as
 * data-generation output. armor and tools collect rows in a TreeMap keyed by registry id, so their
 * order is sorted and stable, while coins follows COIN_TABLE order. run puts a header on each
 * table and writes it to reference/<name>.md in the pack output folder.
 */
package dev.mite.treasure;

import com.google.common.hash.Hashing;

import dev.mite.combat.CombatContent;
import dev.mite.combat.CombatFormulas;
import dev.mite.core.Formulas;
import dev.mite.core.Quality;
import dev.mite.harvest.ToolStats;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;

/**
 * Markdown reference tables generated from the mod's own data: every armor piece,
 * every tool and every coin.
 */
public final class ReferenceTables implements DataProvider {
    private final PackOutput output;

    public ReferenceTables(PackOutput output) {
        this.output = output;
    }

    private static String id(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    /**
     * Lower-cases with Locale.ROOT so the text does not depend on the machine's default locale.
     */
    private static String name(Enum<?> e) {
        return e.name().toLowerCase(Locale.ROOT);
    }

    /* ----- the tables ----- */

    public static String armor() {
        Map<String, String> rows = new TreeMap<>();
        for (var a : CombatContent.ARMORS) {
            rows.put(id(a.item().get()), "| %s | %s | %s | %s | %.2f | %d |".formatted(
                    id(a.item().get()), name(a.material()), a.type().getName(),
                    a.chain() ? "chainmail" : "plate", a.protection(), a.durability()));
        }
        return "| Item | Material | Piece | Kind | Protection | Durability |\n|---|---|---|---|---|---|\n"
                + String.join("\n", rows.values()) + "\n";
    }

    public static String tools() {
        Map<String, String> rows = new TreeMap<>();
        // Durability is computed for Quality.AVERAGE, so the table shows the average-quality
        // figure for each tool.
        ToolStats.all().forEach((item, t) -> rows.put(id(item), "| %s | %s | %s | %d | %d |".formatted(
                id(item), name(t.type()), name(t.material()),
                CombatFormulas.damage(t.type(), t.material()),
                Formulas.toolDurability(t.type(), t.material(), Quality.AVERAGE))));
        return "| Item | Type | Material | Damage | Durability |\n|---|---|---|---|---|\n"
                + String.join("\n", rows.values()) + "\n";
    }

    public static String coins() {
        StringBuilder b = new StringBuilder("| Item | XP value | Minting cost (XP) |\n|---|---|---|\n");
        // Both number columns print c.value() because minting a coin costs the same XP it gives
        // when used; the silver coin row shows 25 and 25.
        TreasureContent.COIN_TABLE.forEach(c -> b.append("| %s | %d | %d |\n".formatted(
                id(TreasureContent.COINS.get(c.material()).get()), c.value(), c.value())));
        return b.toString();
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return CompletableFuture.runAsync(() -> Map.of("armor", armor(), "tools", tools(), "coins", coins())
                .forEach((file, text) -> {
                    byte[] bytes = ("# MITE reference: " + file + "\n\n" + text).getBytes(StandardCharsets.UTF_8);
                    try {
                        // writeIfNeeded compares the SHA-1 hash with the cached one, so an
                        // unchanged table is not rewritten.
                        cache.writeIfNeeded(output.getOutputFolder().resolve("reference/" + file + ".md"),
                                bytes, Hashing.sha1().hashBytes(bytes));
                    } catch (IOException e) {
                        // The lambda cannot throw a checked IOException, so the exception is
                        // wrapped, and the returned future then completes with the error.
                        throw new UncheckedIOException(e);
                    }
                }));
    }

    @Override
    public String getName() {
        return "Reference tables - hardscrabble";
    }
}
