// Stand-in for NeoForge's EntityAttributeModificationEvent: records base values to add or change per entity type.
package net.neoforged.neoforge.event.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    public record Change(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {}

    private final List<Change> changes = new ArrayList<>();
    private final List<EntityType<? extends LivingEntity>> types;

    public EntityAttributeModificationEvent() { this(List.of()); }
    public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types) { this.types = types; }

    public void add(EntityType<? extends LivingEntity> entityType, Holder<Attribute> attribute, double value) {
        changes.add(new Change(entityType, attribute, value));
    }

    public List<Change> getChanges() { return changes; }
    public List<EntityType<? extends LivingEntity>> getTypes() { return types; }
}
