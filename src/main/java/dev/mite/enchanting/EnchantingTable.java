package dev.mite.enchanting;

import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.player.ProgressionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.IdMap;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GrindstoneEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

/** Enchanting rules: the {@link #DIFFICULTY_CAPS material-difficulty level cap} limits what the
 *  table offers, enchanting is paid in {@link #cost XP points} instead of levels, grindstones give
 *  back no experience, and no item keeps more than {@link #MAX_ENCHANTMENTS} enchantments. */
public final class EnchantingTable {
    private EnchantingTable() {
    }

    /** Materials not listed here keep the full table level. */
    static final Map<Material, Integer> DIFFICULTY_CAPS = Map.of(
            Material.IRON, 80,
            Material.MITHRIL, 150,
            Material.ADAMANTIUM, 110);
    static final int MAX_DIFFICULTY = 150; // mithril, the ceiling of the scale
    static final int TABLE_MAX_LEVEL = 30; // vanilla's ceiling, before the material scales it
    public static final int MAX_ENCHANTMENTS = 3;

    /** The level an enchanting table can offer on this material's tools, scaled down linearly
     *  by its difficulty. */
    public static int levelCap(Material material) {
        Integer difficulty = DIFFICULTY_CAPS.get(material);
        // Integer division truncates: iron gives 30 * 80 / 150 = 16, adamantium 30 * 110 / 150 =
        // 22, mithril 30 * 150 / 150 = 30, and an unlisted material such as copper keeps 30.
        return difficulty == null ? TABLE_MAX_LEVEL : TABLE_MAX_LEVEL * difficulty / MAX_DIFFICULTY;
    }

    /** XP points spent on an enchantment at {@code level}, by the level → XP formula. */
    public static int cost(int level) {
        return Formulas.xpForLevel(level);
    }

    /** No slot offers more than the material's cap. */
    static void onLevelSet(EnchantmentLevelSetEvent event) {
        // Items with no anvil repair info have no material and keep the level the table rolled.
        MiteAnvilMenu.repairInfo(event.getItem()).map(info -> levelCap(info.material()))
                .ifPresent(cap -> event.setEnchantLevel(Math.min(event.getEnchantLevel(), cap)));
    }

    /** An enchant click's level charge is paid from experience points instead: the slot's
     *  level cost converted to XP. */
    static void onLevelChange(PlayerXpEvent.LevelChange event) {
        Player player = event.getEntity();
        // A click on slot n charges n + 1 levels, so a change of -1, -2 or -3 maps to rows 0, 1
        // and 2; any other change, including a gain, falls outside the range and is left alone.
        int row = -event.getLevels() - 1; // the click takes slot + 1 levels → its slot
        if (player.containerMenu instanceof EnchantmentMenu menu && row >= 0 && row <= 2
                && menu.costs[row] > 0) {
            // Registered at high priority so the cancel lands before normal-priority listeners see
            // the level loss.
            event.setCanceled(true); // levels never move for an enchanting click — XP pays instead
            // The charge is the slot's level cost turned into points, e.g. a slot costing 3 takes
            // cost(3) points.
            ProgressionService.setXp(player, ProgressionService.xp(player) - cost(menu.costs[row]));
        }
    }

    /** No item carries more than {@link #MAX_ENCHANTMENTS}: the surplus of a larger roll is
     *  removed from the item. The enchantment shown as the slot's clue is kept first. */
    static void onEnchanted(PlayerEnchantItemEvent event) {
        List<Holder<Enchantment>> rolled = new ArrayList<>(event.getEnchantments().stream()
                .map(EnchantmentInstance::enchantment).toList());
        // Rolls of three or fewer pass unchanged; only a surplus is trimmed.
        if (rolled.size() <= MAX_ENCHANTMENTS) {
            return;
        }
        if (event.getEntity().containerMenu instanceof EnchantmentMenu menu) {
            IdMap<Holder<Enchantment>> ids = event.getEntity().registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT).asHolderIdMap();
            // The clue array holds registry ids, so each rolled holder is turned into its id
            // through the enchantment holder id map before comparing.
            rolled.stream().filter(e -> Arrays.stream(menu.enchantClue).anyMatch(id -> id == ids.getId(e)))
                    .findFirst().ifPresent(clue -> {
                        // Moving the clue to the front puts it inside the first MAX_ENCHANTMENTS
                        // kept below.
                        rolled.remove(clue);
                        rolled.addFirst(clue);
                    });
        }
        // The item already holds the full roll at this point, so everything outside the first
        // three rolled entries is stripped from it.
        Set<Holder<Enchantment>> keep = new HashSet<>(rolled.subList(0, MAX_ENCHANTMENTS));
        EnchantmentHelper.updateEnchantments(event.getEnchantedItem(), m -> m.removeIf(e -> !keep.contains(e)));
    }

    /** Grindstones give back no experience. */
    static void onGrindstoneTake(GrindstoneEvent.OnTakeItem event) {
        event.setXp(0);
    }

    /** Grindstones take one item at a time: both inputs filled is refused. */
    static void onGrindstonePlace(GrindstoneEvent.OnPlaceItem event) {
        // Either slot alone is allowed; the refusal applies only when both are filled.
        if (!event.getTopItem().isEmpty() && !event.getBottomItem().isEmpty()) {
            event.setCanceled(true);
        }
    }

    static void register() {
        NeoForge.EVENT_BUS.addListener(EnchantingTable::onGrindstonePlace);
        NeoForge.EVENT_BUS.addListener(EnchantingTable::onLevelSet);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, EnchantingTable::onLevelChange);
        NeoForge.EVENT_BUS.addListener(EnchantingTable::onEnchanted);
        NeoForge.EVENT_BUS.addListener(EnchantingTable::onGrindstoneTake);
    }
}
