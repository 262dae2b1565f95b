/*
 * Names each mob's model layer and binds it to a vanilla mesh. Every constant is a location in the
 * mod's namespace with the "main" layer, built once at class load through layer(). register must
 * receive the layer-definitions event so that each of the fourteen locations has a definition
 * before any renderer bakes a model from it. Several mobs reuse one vanilla builder under separate
 * locations, so each gets its own baked model.
 */
package dev.mite.entity.mob.client;

import dev.mite.MiteMod;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.ambient.BatModel;
import net.minecraft.client.model.animal.wolf.AdultWolfModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.monster.blaze.BlazeModel;
import net.minecraft.client.model.monster.creeper.CreeperModel;
import net.minecraft.client.model.monster.silverfish.SilverfishModel;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.model.monster.slime.SlimeModel;
import net.minecraft.client.model.monster.spider.SpiderModel;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** The mod's model layers, each the body layer of the vanilla model its renderer draws. */
public final class MiteModelLayers {
    public static final ModelLayerLocation GHOUL = layer("ghoul");
    public static final ModelLayerLocation WRAITH = layer("wraith");
    public static final ModelLayerLocation REVENANT = layer("revenant");
    public static final ModelLayerLocation LONGDEAD = layer("longdead");
    public static final ModelLayerLocation BONE_LORD = layer("bone_lord");
    public static final ModelLayerLocation EARTH_ELEMENTAL = layer("earth_elemental");
    public static final ModelLayerLocation DIRE_WOLF = layer("dire_wolf");
    public static final ModelLayerLocation DIRE_WOLF_ARMOR = layer("dire_wolf_armor");
    public static final ModelLayerLocation SPIDER = layer("spider");
    public static final ModelLayerLocation GELATINOUS_CUBE = layer("gelatinous_cube");
    public static final ModelLayerLocation BAT = layer("bat");
    public static final ModelLayerLocation SILVERFISH = layer("silverfish");
    public static final ModelLayerLocation INFERNAL_CREEPER = layer("infernal_creeper");
    public static final ModelLayerLocation FIRE_ELEMENTAL = layer("fire_elemental");

    private MiteModelLayers() {}

    private static ModelLayerLocation layer(String name) {
        // Every layer shares the name "main" and differs only by its mod-namespaced id.
        return new ModelLayerLocation(MiteMod.id(name), "main");
    }

    static void register(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The zombie-frame mobs draw the humanoid zombie body.
        for (ModelLayerLocation zombie : new ModelLayerLocation[]{GHOUL, WRAITH, REVENANT, EARTH_ELEMENTAL}) {
            // A humanoid mesh with no inflation and no vertical offset, on a 64 by 64 texture, is
            // shared by the four zombie-frame mobs through this loop.
            event.registerLayerDefinition(zombie,
                    () -> LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64));
        }
        event.registerLayerDefinition(LONGDEAD, SkeletonModel::createBodyLayer);
        // Both skeleton mobs use the same builder, but each location is baked on its own.
        event.registerLayerDefinition(BONE_LORD, SkeletonModel::createBodyLayer);
        // The wolf mesh holds the "upper_body" part that the dire wolf model poses; the armor is
        // the same mesh, inflated.
        event.registerLayerDefinition(DIRE_WOLF,
                () -> LayerDefinition.create(AdultWolfModel.createMeshDefinition(CubeDeformation.NONE), 64, 32));
        // The 0.2 deformation grows every cube by 0.2 on each side, so the armor sits just outside
        // the body. Both wolf layers use a 64 by 32 texture.
        event.registerLayerDefinition(DIRE_WOLF_ARMOR,
                () -> LayerDefinition.create(AdultWolfModel.createMeshDefinition(new CubeDeformation(0.2F)), 64, 32));
        event.registerLayerDefinition(SPIDER, SpiderModel::createSpiderBodyLayer);
        // Uses the slime's inner cube layer, not its outer shell.
        event.registerLayerDefinition(GELATINOUS_CUBE, SlimeModel::createInnerBodyLayer);
        event.registerLayerDefinition(BAT, BatModel::createBodyLayer);
        event.registerLayerDefinition(SILVERFISH, SilverfishModel::createBodyLayer);
        // CreeperModel's builder takes a deformation argument, so it is wrapped in a lambda that
        // passes NONE.
        event.registerLayerDefinition(INFERNAL_CREEPER, () -> CreeperModel.createBodyLayer(CubeDeformation.NONE));
        event.registerLayerDefinition(FIRE_ELEMENTAL, BlazeModel::createBodyLayer);
    }
}
