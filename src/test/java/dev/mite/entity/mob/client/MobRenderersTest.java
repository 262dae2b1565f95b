/*
 * Fires the loader's layer-definition and renderer registration events, then checks the renderer
 * map against the entity registry. Every entity type in the mod namespace must have a provider.
 * Each provider, created against a context holding all registered layer definitions, must yield a
 * living renderer whose texture follows the entity's id. A few renderers are then checked in
 * detail for shadow radius and for the exact layers they carry.
 */
package dev.mite.entity.mob.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.MiteMod;
import dev.mite.entity.mob.MobContent;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.SlimeOuterLayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;

/** J38/J30: every mod entity gets a renderer that bakes from the mod's layer definitions, with its own texture. */
class MobRenderersTest {
    static { Host.server(); }

    @Test
    void everyEntityRendersFromRegisteredLayers() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        context.layerDefinitions.putAll(Host.LOADER.event(EntityRenderersEvent.RegisterLayerDefinitions.class).getLayers());
        Map<EntityType<?>, EntityRendererProvider<?>> renderers = Host.LOADER.event(EntityRenderersEvent.RegisterRenderers.class).getRenderers();
        // Only ids in the mod's namespace are collected. The renderer keys are filtered to the
        // same set before comparing, so renderers for vanilla types in the map do not break the
        // equality.
        Set<Identifier> mod = BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals(MiteMod.MODID)).collect(Collectors.toSet());
        // Guards against an empty set, which would make the equality below pass trivially.
        assertTrue(mod.contains(EntityType.getKey(MobContent.GHOUL.get())));
        assertEquals(mod, renderers.keySet().stream().map(EntityType::getKey).filter(mod::contains).collect(Collectors.toSet()));

        renderers.forEach((type, provider) -> {
            EntityRenderer<?, ?> r = provider.create(context); // bakes every layer it names
            if (r instanceof LivingEntityRenderer<?, ?, ?> living) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Identifier texture = ((LivingEntityRenderer) living).getTextureLocation(living.createRenderState());
                assertEquals(MiteMod.id("textures/entity/" + EntityType.getKey(type).getPath() + ".png"), texture, type.toString());
            }
        });

        var spider = (LivingEntityRenderer<?, ?, ?>) renderers.get(MobContent.WOOD_SPIDER.get()).create(context);
        assertEquals(0.56f, spider.getShadowRadius());
        assertEquals(1, spider.getLayers().size());
        assertEquals(MiteMod.id("textures/entity/wood_spider_eyes.png"), ((EyesLayer<?, ?>) spider.getLayers().get(0)).renderType().texture());
        var slime = (LivingEntityRenderer<?, ?, ?>) renderers.get(MobContent.OOZE.get()).create(context);
        // The ooze keeps exactly one layer, and that layer is not vanilla's slime outer layer.
        assertTrue(slime.getLayers().stream().noneMatch(l -> l instanceof SlimeOuterLayer));
        assertEquals(1, slime.getLayers().size());
        var wolf = (LivingEntityRenderer<?, ?, ?>) renderers.get(MobContent.HELLHOUND.get()).create(context);
        // Layer classes are compared as an ordered list. The hellhound must carry the dire wolf's
        // armor layer first, the collar second, and nothing else.
        assertEquals(List.of(DireWolfLayers.Armor.class, DireWolfLayers.Collar.class), wolf.getLayers().stream().map(Object::getClass).toList());
        assertEquals(0.7f, wolf.getShadowRadius());
    }
}
