// Stand-in for Minecraft's Animal: a breedable mob: food puts it in love, breeding spawns the child; love does not time out.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }
    private int inLove;
    public static AttributeSupplier.Builder createAnimalAttributes() { return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.25); }
    @Override protected int getBaseExperienceReward(ServerLevel level) { return 1 + getRandom().nextInt(3); }
    public boolean isFood(ItemStack stack) { return false; }
    protected static boolean isFood(ItemStack stack, String tag, String... items) {
        if (stack.isEmpty()) return false;
        if (stack.is(net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM, net.minecraft.resources.Identifier.withDefaultNamespace(tag)))) return true;
        net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null || !id.getNamespace().equals("minecraft")) return false;
        for (String item : items) if (item.equals(id.getPath())) return true;
        return false;
    }
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Food offered to a baby does nothing here; Minecraft ages the baby up.
        if (isFood(stack) && !isBaby() && !isInLove()) {
            stack.consume(1, player);
            inLove = 600;
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }
    public boolean isInLove() { return inLove > 0; }
    public void resetLove() { inLove = 0; }
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        var child = getBreedOffspring(level, partner);
        // The event's child is not read back and no breeding cooldown is set; NeoForge's Animal
        // takes event.getChild() and sets both parents' age to 6000, even on cancel.
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent(this, partner, child)).isCanceled()) {
            resetLove(); partner.resetLove();
            return;
        }
        if (child == null) return;
        child.setBaby(true);
        child.snapTo(getX(), getY(), getZ(), 0f, 0f);
        // Minecraft also awards the breeding statistic and drops experience orbs at this point.
        resetLove(); partner.resetLove();
        level.addFreshEntity(child);
    }
}
