// Stand-in for Minecraft's ZombieRenderer: adult and baby humanoid models on the given layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

public class ZombieRenderer extends MobRenderer<Zombie, ZombieRenderState, HumanoidModel<ZombieRenderState>> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/zombie/zombie.png");
    protected final HumanoidModel<ZombieRenderState> adultModel;
    protected final HumanoidModel<ZombieRenderState> babyModel;
    protected final ModelLayerLocation armorLayer;
    protected final ModelLayerLocation babyArmorLayer;

    public ZombieRenderer(EntityRendererProvider.Context context, ModelLayerLocation adult, ModelLayerLocation baby,
            ModelLayerLocation armor, ModelLayerLocation babyArmor) {
        // Baby zombies keep the adult model and no armour layer is added, unlike Minecraft, which
        // swaps models and adds armour.
        super(context, new HumanoidModel<>(context.bakeLayer(adult)), 0.5F);
        this.adultModel = model;
        this.babyModel = new HumanoidModel<>(context.bakeLayer(baby));
        this.armorLayer = armor;
        this.babyArmorLayer = babyArmor;
    }

    @Override
    public ZombieRenderState createRenderState() { return new ZombieRenderState(); }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
