package dev.mite.entity.mob.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.mite.MiteMod;
import dev.mite.entity.mob.MobContent;

import java.util.List;

import net.minecraft.client.model.ambient.BatModel;
import net.minecraft.client.model.animal.wolf.WolfModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.blaze.BlazeModel;
import net.minecraft.client.model.monster.creeper.CreeperModel;
import net.minecraft.client.model.monster.silverfish.SilverfishModel;
import net.minecraft.client.model.monster.slime.SlimeModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractSkeletonRenderer;
import net.minecraft.client.renderer.entity.BatRenderer;
import net.minecraft.client.renderer.entity.BlazeRenderer;
import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.SilverfishRenderer;
import net.minecraft.client.renderer.entity.SlimeRenderer;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.SlimeOuterLayer;
import net.minecraft.client.renderer.entity.state.BatRenderState;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client model layer and renderer registration for the mod's entities. */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class MobRenderers {
    private MobRenderers() {}

    /**
     * Uses only the path of the type's registry key, inside MiteMod.id. For example, a key path of
     * dire_wolf gives textures/entity/dire_wolf.png.
     */
    private static Identifier texture(EntityType<?> type) {
        return MiteMod.id("textures/entity/"
                + EntityType.getKey(type).getPath() + ".png");
    }

    /**
     * Adds the mod's layer definitions, which every context.bakeLayer of a MiteModelLayers
     * location below depends on.
     */
    @SubscribeEvent
    static void registerLayers(
            EntityRenderersEvent.RegisterLayerDefinitions event) {
        MiteModelLayers.register(event);
    }

    /**
     * Passes the same model layer for both the adult and the baby model, and uses vanilla zombie
     * armor layers. The texture is fixed per type, so babies and adults look the same.
     */
    private static EntityRendererProvider<Zombie> zombie(
            EntityType<?> type, ModelLayerLocation model) {
        Identifier texture = texture(type);
        // The texture is computed once, outside the lambda, and captured, so each renderer
        // instance returns that same identifier for every state.
        return context -> new ZombieRenderer(context, model, model,
                ModelLayers.ZOMBIE_ARMOR, ModelLayers.ZOMBIE_BABY_ARMOR) {
            @Override
            public Identifier getTextureLocation(ZombieRenderState state) {
                return texture;
            }
        };
    }

    /**
     * Generic over the concrete skeleton type so the provider's type matches the EntityType passed
     * in. Armor uses the vanilla skeleton armor layer.
     */
    private static <T extends AbstractSkeleton>
            EntityRendererProvider<T> skeleton(EntityType<T> type,
            ModelLayerLocation model) {
        Identifier texture = texture(type);
        return context -> new AbstractSkeletonRenderer<T, SkeletonRenderState>(context,
                model, ModelLayers.SKELETON_ARMOR) {
            @Override
            public Identifier getTextureLocation(SkeletonRenderState state) {
                return texture;
            }

            @Override
            public SkeletonRenderState createRenderState() {
                return new SkeletonRenderState();
            }
        };
    }

    /**
     * Builds a MobRenderer around DireWolfModel with a shadow radius of 0.7. The armor and collar
     * layers come from DireWolfLayers.
     */
    private static EntityRendererProvider<Wolf> wolf(
            EntityType<?> type, ModelLayerLocation model) {
        Identifier texture = texture(type);
        return context -> new MobRenderer<Wolf, WolfRenderState, WolfModel>(context,
                new DireWolfLayers.DireWolfModel(context.bakeLayer(model)),
                0.7F) {
            {
                // Runs in the instance initializer, after the super constructor, so this is a
                // usable layer parent. The armor layer bakes its own model from the same context.
                addLayer(new DireWolfLayers.Armor(this, context));
                addLayer(new DireWolfLayers.Collar(this));
            }

            @Override
            public WolfRenderState createRenderState() {
                return new WolfRenderState();
            }

            @Override
            public Identifier getTextureLocation(WolfRenderState state) {
                return texture;
            }

            @Override
            public void extractRenderState(Wolf entity,
                    WolfRenderState state, float partialTicks) {
                // super fills the common mob fields first. The lines below then copy the
                // wolf-specific values that the model's animation and the layers read.
                super.extractRenderState(entity, state, partialTicks);
                // Dynamic animation state that MobRenderer does not copy.
                state.isAngry = entity.isAngry();
                state.isSitting = entity.isInSittingPose();
                state.tailAngle = entity.getTailAngle();
                state.headRollAngle =
                        entity.getHeadRollAngle(partialTicks);
                state.shakeAnim = entity.getShakeAnim(partialTicks);
                state.wetShade = entity.getWetShade(partialTicks);
                // Left null when the wolf is not tame, and Collar uses that null to skip drawing.
                state.collarColor = entity.isTame()
                        ? entity.getCollarColor() : null;
                // The state holds its own copy, so the layers read a snapshot of the armor stack
                // taken during extraction.
                state.bodyArmorItem =
                        entity.getBodyArmorItem().copy();
            }
        };
    }

    /**
     * shadow sets the shadow radius. The glowing eyes use the texture path with _eyes appended;
     * for example, wood_spider gives textures/entity/wood_spider_eyes.png.
     */
    private static <T extends Spider> EntityRendererProvider<T> spider(
            EntityType<?> type, float shadow) {
        Identifier texture = texture(type);
        RenderType eyes = RenderTypes.eyes(MiteMod.id(
                "textures/entity/" + EntityType.getKey(type).getPath()
                + "_eyes.png"));
        return context -> new SpiderRenderer<T>(context,
                MiteModelLayers.SPIDER) {
            {
                // Removes every layer the parent constructor added, so the only layer left is the
                // eyes layer with the mod texture. shadowRadius is set after super, so it replaces
                // the constructor's value.
                layers.clear();
                addLayer(new EyesLayer<>(this) {
                    @Override
                    public RenderType renderType() {
                        return eyes;
                    }
                });
                shadowRadius = shadow;
            }

            @Override
            public Identifier getTextureLocation(
                    LivingEntityRenderState state) {
                return texture;
            }
        };
    }

    /**
     * Swaps the body model for the GELATINOUS_CUBE layer. The vanilla outer layer is replaced with
     * one that draws the vanilla outer slime shape using this mob's own texture.
     */
    private static EntityRendererProvider<Slime> slime(EntityType<?> type) {
        Identifier texture = texture(type);
        return context -> new SlimeRenderer(context) {
            {
                model = new SlimeModel(context.bakeLayer(
                        MiteModelLayers.GELATINOUS_CUBE));
                // Removing the SlimeOuterLayer first keeps a second shell from being drawn on top
                // of the new one.
                layers.removeIf(layer ->
                        layer instanceof SlimeOuterLayer);
                SlimeModel shell = new SlimeModel(
                        context.bakeLayer(ModelLayers.SLIME_OUTER));
                addLayer(new RenderLayer<>(this) {
                    @Override
                    public void submit(PoseStack pose,
                            SubmitNodeCollector collector, int light,
                            SlimeRenderState state, float yRot
                            , float xRot) {
                        // Three cases: if visible, the shell is drawn translucent. If invisible
                        // but glowing, only the outline is drawn. If invisible and not glowing,
                        // nothing is drawn.
                        boolean outlineOnly = state.appearsGlowing()
                                && state.isInvisible;
                        if (state.isInvisible && !outlineOnly) return;
                        collector.order(1).submitModel(shell,
                                state, pose,
                                outlineOnly
                                ? RenderTypes.outline(texture)
                                : RenderTypes.entityTranslucent(texture),
                                light, LivingEntityRenderer
                                .getOverlayCoords(state, 0.0F),
                                state.outlineColor);
                    }
                });
            }

            @Override
            public Identifier getTextureLocation(
                    SlimeRenderState state) {
                return texture;
            }
        };
    }

    /**
     * Replaces the model after the BatRenderer constructor has run, so the mod's BAT layer is used
     * instead of the one the parent built.
     */
    private static EntityRendererProvider<Bat> bat(EntityType<?> type) {
        Identifier texture = texture(type);
        return context -> new BatRenderer(context) {
            {
                model = new BatModel(
                        context.bakeLayer(MiteModelLayers.BAT));
            }

            @Override
            public Identifier getTextureLocation(
                    BatRenderState state) {
                return texture;
            }
        };
    }

    /**
     * Replaces the silverfish model with the mod's SILVERFISH layer after construction, and
     * returns the type's own texture.
     */
    private static EntityRendererProvider<Silverfish> silverfish(
            EntityType<?> type) {
        Identifier texture = texture(type);
        return context -> new SilverfishRenderer(context) {
            {
                model = new SilverfishModel(context.bakeLayer(
                        MiteModelLayers.SILVERFISH));
            }

            @Override
            public Identifier getTextureLocation(
                    LivingEntityRenderState state) {
                return texture;
            }
        };
    }

    /**
     * Types that share a model layer differ only by texture. WRAITH is used for wight, shadow and
     * invisible stalker. EARTH_ELEMENTAL is used for clay golem too. Both longdead types share
     * LONGDEAD, both bone lords share BONE_LORD, and both wolves share DIRE_WOLF.
     */
    @SubscribeEvent
    static void registerRenderers(
            EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(MobContent.GHOUL.get(),
                zombie(MobContent.GHOUL.get(), MiteModelLayers.GHOUL));
        event.registerEntityRenderer(MobContent.WIGHT.get(),
                zombie(MobContent.WIGHT.get(), MiteModelLayers.WRAITH));
        event.registerEntityRenderer(MobContent.REVENANT.get(),
                zombie(MobContent.REVENANT.get(), MiteModelLayers.REVENANT));
        event.registerEntityRenderer(MobContent.LONGDEAD.get(),
                skeleton(MobContent.LONGDEAD.get(),
                        MiteModelLayers.LONGDEAD));
        event.registerEntityRenderer(
                MobContent.LONGDEAD_GUARDIAN.get(),
                skeleton(MobContent.LONGDEAD_GUARDIAN.get(),
                        MiteModelLayers.LONGDEAD));
        event.registerEntityRenderer(MobContent.SHADOW.get(),
                zombie(MobContent.SHADOW.get(),
                        MiteModelLayers.WRAITH));
        event.registerEntityRenderer(
                MobContent.INVISIBLE_STALKER.get(),
                zombie(MobContent.INVISIBLE_STALKER.get(),
                        MiteModelLayers.WRAITH));
        event.registerEntityRenderer(MobContent.DIRE_WOLF.get(),
                wolf(MobContent.DIRE_WOLF.get(),
                        MiteModelLayers.DIRE_WOLF));
        event.registerEntityRenderer(MobContent.HELLHOUND.get(),
                wolf(MobContent.HELLHOUND.get(),
                        MiteModelLayers.DIRE_WOLF));
        // Uses the vanilla thrown-item renderer, so this entity gets no custom model or texture.
        event.registerEntityRenderer(MobContent.THROWN_WEB.get(),
                ThrownItemRenderer::new);
        event.registerEntityRenderer(
                MobContent.EARTH_ELEMENTAL.get(),
                zombie(MobContent.EARTH_ELEMENTAL.get(),
                        MiteModelLayers.EARTH_ELEMENTAL));
        event.registerEntityRenderer(MobContent.BONE_LORD.get(),
                skeleton(MobContent.BONE_LORD.get(),
                        MiteModelLayers.BONE_LORD));
        event.registerEntityRenderer(
                MobContent.ANCIENT_BONE_LORD.get(),
                skeleton(MobContent.ANCIENT_BONE_LORD.get(),
                        MiteModelLayers.BONE_LORD));
        event.registerEntityRenderer(
                MobContent.PHASE_SPIDER.get(),
                spider(MobContent.PHASE_SPIDER.get(), 0.8F));
        event.registerEntityRenderer(
                MobContent.BLACK_WIDOW.get(),
                spider(MobContent.BLACK_WIDOW.get(), 0.8F));
        event.registerEntityRenderer(MobContent.CLAY_GOLEM.get(),
                zombie(MobContent.CLAY_GOLEM.get(),
                        MiteModelLayers.EARTH_ELEMENTAL));
        // Each loop registers a group of types that share one factory. Every entry resolves its
        // own texture from its registry path.
        for (var entry : List.of(
                MobContent.JELLY, MobContent.BLOB,
                MobContent.OOZE, MobContent.PUDDING)) {
            event.registerEntityRenderer(entry.get(),
                    slime(entry.get()));
        }
        for (var entry : List.of(
                MobContent.VAMPIRE_BAT,
                MobContent.GIANT_VAMPIRE_BAT)) {
            event.registerEntityRenderer(entry.get(),
                    bat(entry.get()));
        }
        event.registerEntityRenderer(MobContent.NIGHTWING.get(),
                bat(MobContent.NIGHTWING.get()));
        for (var entry : List.of(
                MobContent.COPPERSPINE,
                MobContent.NETHERSPAWN,
                MobContent.HOARY_SILVERFISH)) {
            event.registerEntityRenderer(entry.get(),
                    silverfish(entry.get()));
        }
        event.registerEntityRenderer(
                MobContent.DEMON_SPIDER.get(),
                spider(MobContent.DEMON_SPIDER.get(), 0.8F));
        // Resolved once at registration and captured by the provider lambda below.
        Identifier creeper = texture(
                MobContent.INFERNAL_CREEPER.get());
        event.registerEntityRenderer(
                MobContent.INFERNAL_CREEPER.get(),
                context -> new CreeperRenderer(context) {
                    {
                        model = new CreeperModel(context.bakeLayer(
                                MiteModelLayers.INFERNAL_CREEPER));
                    }

                    @Override
                    public Identifier getTextureLocation(
                            CreeperRenderState state) {
                        return creeper;
                    }
                });
        // Resolved once and captured, the same way as the creeper texture.
        Identifier fire = texture(MobContent.FIRE_ELEMENTAL.get());
        event.registerEntityRenderer(
                MobContent.FIRE_ELEMENTAL.get(),
                context -> new BlazeRenderer(context) {
                    {
                        model = new BlazeModel(context.bakeLayer(
                                MiteModelLayers.FIRE_ELEMENTAL));
                    }

                    @Override
                    public Identifier getTextureLocation(
                            LivingEntityRenderState state) {
                        return fire;
                    }
                });
        // A smaller shadow radius than the other spiders' 0.8.
        event.registerEntityRenderer(
                MobContent.WOOD_SPIDER.get(),
                spider(MobContent.WOOD_SPIDER.get(), 0.56F));
    }
}
