// Stand-in for NeoForge's CommonHooks: posts the game event behind a vanilla hook and applies its outcome plainly.
package net.neoforged.neoforge.common;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.ArmorHurtEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

public final class CommonHooks {
    private CommonHooks() {}

    public static void onArmorHurt(DamageSource source, EquipmentSlot[] slots, float damage, LivingEntity armoredEntity) {
        Map<EquipmentSlot, ArmorHurtEvent.ArmorEntry> entries = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = armoredEntity.getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            entries.put(slot, new ArmorHurtEvent.ArmorEntry(stack, damage));
        }
        if (entries.isEmpty()) return;
        ArmorHurtEvent event = NeoForge.EVENT_BUS.post(new ArmorHurtEvent(entries, armoredEntity, source));
        if (event.isCanceled()) return;
        event.getArmorMap().forEach((slot, entry) -> {
            int wear = (int) entry.newDamage;
            if (wear > 0) entry.armorItemStack.hurtAndBreak(wear, armoredEntity, slot);
        });
    }

    public static boolean canCropGrow(Level level, BlockPos pos, BlockState state, boolean def) {
        CropGrowEvent.Pre.Result result = NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, pos, state)).getResult();
        return result == CropGrowEvent.Pre.Result.GROW || (result == CropGrowEvent.Pre.Result.DEFAULT && def);
    }

    public static void fireCropGrowPost(Level level, BlockPos pos, BlockState original) {
        NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, pos, original, level.getBlockState(pos)));
    }

    public static boolean onPlayerAttackTarget(Player player, Entity target) {
        return !NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, target)).isCanceled();
    }

    /**
     * Only the mob-griefing rule decides the answer here, and the position is never looked at.
     * NeoForge's own hook also asks the block state whether the entity may destroy it and posts a
     * LivingDestroyBlockEvent that listeners can cancel.
     */
    public static boolean canEntityDestroy(Level level, BlockPos pos, LivingEntity entity) {
        return EventHooks.canEntityGrief(level, entity);
    }
}
