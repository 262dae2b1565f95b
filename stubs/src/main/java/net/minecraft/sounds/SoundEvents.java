// Stand-in for Minecraft's SoundEvents: the vanilla sound events the mod names, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}
    private static SoundEvent register(String name) { Identifier id = Identifier.withDefaultNamespace(name); return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id)); }
    private static Holder<SoundEvent> registerForHolder(String name) { return BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register(name)); }
    public static final Holder<SoundEvent> ARMOR_EQUIP_CHAIN = registerForHolder("item.armor.equip_chain");
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = registerForHolder("item.armor.equip_iron");
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = registerForHolder("item.armor.equip_netherite");
    public static final SoundEvent BLAZE_SHOOT = register("entity.blaze.shoot");
    public static final SoundEvent BOTTLE_FILL = register("item.bottle.fill");
    public static final SoundEvent COW_MILK = register("entity.cow.milk");
    public static final SoundEvent FISHING_BOBBER_THROW = register("entity.fishing_bobber.throw");
    public static final Holder<SoundEvent> GENERIC_DRINK = registerForHolder("entity.generic.drink");
    public static final Holder<SoundEvent> GENERIC_EAT = registerForHolder("entity.generic.eat");
    public static final SoundEvent GENERIC_EXTINGUISH_FIRE = register("entity.generic.extinguish_fire");
    public static final Holder<SoundEvent> ITEM_BREAK = registerForHolder("entity.item.break");
    public static final SoundEvent LAVA_EXTINGUISH = register("block.lava.extinguish");
    public static final SoundEvent PLAYER_ATTACK_NODAMAGE = register("entity.player.attack.nodamage");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final Holder<SoundEvent> SHIELD_BLOCK = registerForHolder("item.shield.block");
    public static final SoundEvent SILVERFISH_AMBIENT = register("entity.silverfish.ambient");
    public static final SoundEvent SKELETON_AMBIENT = register("entity.skeleton.ambient");
    public static final SoundEvent SKELETON_DEATH = register("entity.skeleton.death");
    public static final SoundEvent SKELETON_HURT = register("entity.skeleton.hurt");
    public static final SoundEvent SKELETON_STEP = register("entity.skeleton.step");
}
