// Stand-in for NeoForge's AcceptableVillagerDistance: how close a villager lets an entity type come before fleeing.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record AcceptableVillagerDistance(float acceptableDistance) {
    public static final Codec<AcceptableVillagerDistance> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.fieldOf("acceptable_distance").forGetter(AcceptableVillagerDistance::acceptableDistance)
    ).apply(i, AcceptableVillagerDistance::new));
}
