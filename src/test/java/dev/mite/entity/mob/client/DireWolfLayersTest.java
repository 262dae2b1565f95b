/*
 * Builds the dire wolf's renderer from the loader's registered layer definitions and renderers,
 * then drives its first two layers, armor and collar, directly against a WolfRenderState. Each
 * layer submits into a fresh SubmitNodeCollector, and submit flattens what was collected into
 * "order render-type texture tint" strings, so one assertion covers which passes are drawn, in
 * what order and with what colour. The same state object is changed step by step, so later
 * assertions depend on the armor, dye, damage and collar set before them.
 */
package dev.mite.entity.mob.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mite.Host;
import dev.mite.entity.mob.MobContent;

import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;

/** J38/J30: the dire wolf's armor (dye, cracks, sitting pose) and collar layers. */
class DireWolfLayersTest {
    static { Host.server(); }

    /**
     * Each collected node becomes its order, its render type name, its texture path without the
     * textures/entity/ prefix, and its tint in hex. So "ffffffff" is an opaque white, untinted
     * pass.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> submit(RenderLayer layer, WolfRenderState state, SubmitNodeCollector c) {
        layer.submit(null, c, 15, state, 0f, 0f);
        return c.submitted.stream().map(s -> s.order() + " " + s.renderType().name() + " " + s.renderType().texture().getPath()
                .replace("textures/entity/", "") + " " + Integer.toHexString(s.tint())).toList();
    }

    @Test
    void armorAndCollarLayers() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        context.layerDefinitions.putAll(Host.LOADER.event(EntityRenderersEvent.RegisterLayerDefinitions.class).getLayers());
        var wolf = (LivingEntityRenderer<?, ?, ?>) Host.LOADER.event(EntityRenderersEvent.RegisterRenderers.class)
                .getRenderers().get(MobContent.DIRE_WOLF.get()).create(context);
        // The indices follow the renderer's layer list: index 0 is the armor layer and index 1 the
        // collar layer.
        RenderLayer<?, ?> armor = wolf.getLayers().get(0), collar = wolf.getLayers().get(1);

        WolfRenderState state = new WolfRenderState();
        assertEquals(List.of(), submit(armor, state, new SubmitNodeCollector())); // no armor
        assertEquals(List.of(), submit(collar, state, new SubmitNodeCollector())); // untamed: no collar colour
        ItemStack plate = new ItemStack(Items.WOLF_ARMOR);
        plate.set(DataComponents.MAX_DAMAGE, 64); // vanilla wolf armour durability
        state.bodyArmorItem = plate;
        state.isSitting = true;
        SubmitNodeCollector c = new SubmitNodeCollector();
        assertEquals(List.of("2 armor_cutout_no_cull dire_wolf_armor.png ffffffff"), submit(armor, state, c));
        // The armor model is read back from the collected node to check that it was posed from the
        // state. -45 degrees is about -0.785 radians on the body part.
        Model<?> model = c.submitted.get(0).model();
        assertEquals(-45f * (float) (Math.PI / 180), model.root().getChild("body").xRot, 1e-6); // posed sitting like the body

        plate.set(DataComponents.DYED_COLOR, new DyedItemColor(0x3C44AA));
        // 52 damage of 64 leaves 12 durability, under a fifth, which here yields the high crack
        // texture. The dye adds an overlay pass, tinted with the opaque dye colour, between the
        // base pass and the cracks.
        plate.setDamageValue(52);
        assertEquals(List.of("2 armor_cutout_no_cull dire_wolf_armor.png ffffffff",
                "3 armor_cutout_no_cull dire_wolf_armor_overlay.png " + Integer.toHexString(ARGB.opaque(0x3C44AA)),
                "4 wolf_armor_cracks dire_wolf_armor_crackiness_high.png ffffffff"), submit(armor, state, new SubmitNodeCollector()));

        state.collarColor = DyeColor.RED;
        assertEquals(List.of("1 entity_cutout dire_wolf_collar.png " + Integer.toHexString(DyeColor.RED.getTextureDiffuseColor())),
                submit(collar, state, new SubmitNodeCollector()));
        // Invisibility suppresses both layers, even with armor and a collar colour still set.
        state.isInvisible = true;
        assertEquals(List.of(), submit(collar, state, new SubmitNodeCollector()));
        assertEquals(List.of(), submit(armor, state, new SubmitNodeCollector()));
    }
}
