// Stand-in for Minecraft's BlockEntityTypes: the vanilla block entity types the tree names, each valid for its vanilla blocks.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.block.Blocks;

public final class BlockEntityTypes {
    private BlockEntityTypes() {}

    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = new BlockEntityType<>(FurnaceBlockEntity::new, Blocks.FURNACE);
    public static final BlockEntityType<BlastFurnaceBlockEntity> BLAST_FURNACE = new BlockEntityType<>(BlastFurnaceBlockEntity::new, Blocks.BLAST_FURNACE);
    public static final BlockEntityType<SmokerBlockEntity> SMOKER = new BlockEntityType<>(SmokerBlockEntity::new, Blocks.SMOKER);
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>(ChestBlockEntity::new, Blocks.CHEST);
    public static final BlockEntityType<BarrelBlockEntity> BARREL = new BlockEntityType<>(BarrelBlockEntity::new, Blocks.BARREL);
    /**
     * Valid only for the undyed box, while Minecraft's type also covers every dyed shulker box.
     */
    public static final BlockEntityType<ShulkerBoxBlockEntity> SHULKER_BOX = new BlockEntityType<>(ShulkerBoxBlockEntity::new, Blocks.SHULKER_BOX);
    /**
     * Also valid for the dropper, which Minecraft gives a block entity type of its own.
     */
    public static final BlockEntityType<DispenserBlockEntity> DISPENSER = new BlockEntityType<>(DispenserBlockEntity::new, Blocks.DISPENSER, Blocks.DROPPER);
    public static final BlockEntityType<HopperBlockEntity> HOPPER = new BlockEntityType<>(HopperBlockEntity::new, Blocks.HOPPER);
    public static final BlockEntityType<CrafterBlockEntity> CRAFTER = new BlockEntityType<>(CrafterBlockEntity::new, Blocks.CRAFTER);
    /**
     * Only the campfire, while Minecraft's type also covers the soul campfire.
     */
    public static final BlockEntityType<CampfireBlockEntity> CAMPFIRE = new BlockEntityType<>(CampfireBlockEntity::new, Blocks.CAMPFIRE);
    public static final BlockEntityType<EnchantingTableBlockEntity> ENCHANTING_TABLE = new BlockEntityType<>(EnchantingTableBlockEntity::new, Blocks.ENCHANTING_TABLE);
    public static final BlockEntityType<JukeboxBlockEntity> JUKEBOX = new BlockEntityType<>(JukeboxBlockEntity::new, Blocks.JUKEBOX);
    public static final BlockEntityType<SpawnerBlockEntity> SPAWNER = new BlockEntityType<>(SpawnerBlockEntity::new, Blocks.SPAWNER);
}
