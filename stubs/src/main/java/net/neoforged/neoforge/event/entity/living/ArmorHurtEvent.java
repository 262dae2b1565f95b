// Stand-in for NeoForge's ArmorHurtEvent: the wear each worn armor piece is about to take; cancellable.
package net.neoforged.neoforge.event.entity.living;

import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class ArmorHurtEvent extends LivingEvent implements ICancellableEvent {
    public static class ArmorEntry {
        public ItemStack armorItemStack;
        public final float originalDamage;
        public float newDamage;

        public ArmorEntry(ItemStack armorStack, float damageIn) {
            this.armorItemStack = armorStack;
            this.originalDamage = damageIn;
            this.newDamage = damageIn;
        }
    }

    private final Map<EquipmentSlot, ArmorEntry> armorEntries;
    private final DamageSource source;

    public ArmorHurtEvent(Map<EquipmentSlot, ArmorEntry> armorMap, LivingEntity player, DamageSource source) {
        super(player);
        this.armorEntries = armorMap;
        this.source = source;
    }

    public Map<EquipmentSlot, ArmorEntry> getArmorMap() { return armorEntries; }
    public DamageSource getDamageSource() { return source; }
}
