/*
 * Registers the farming layer's blocks, items, data attachments and one recipe serializer under
 * the "hardscrabble" namespace, and records a nutrition profile for each food it creates. Static
 * initialisers run top to bottom. FOODS and DISHES therefore exist before the food fields that
 * fill them as a side effect of class loading, and the onion item reaches the onion block only
 * lazily through ONIONS.get(). register attaches the four deferred registers to the mod bus and
 * hands game-event hooks to FarmingRules and SoilRules. Three attachments hold sets of packed
 * block positions and one holds a saved time. Nested classes supply the onion crop, dead husks,
 * the manure item and a shapeless recipe that returns bowls.
 */
package dev.mite.farming;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import dev.mite.attach.Migrations;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.Nutrition;
import dev.mite.progression.MiteTriggers;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.NormalCraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Registry holder for the "Hard Scrabble" farming layer. */
public final class FarmingContent {
    private FarmingContent() {
    }

    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("hardscrabble");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "hardscrabble");

    /**
     * Shared base for every crop-like block here: plant map colour, no collision, instant
     * breaking, crop sounds, and destruction when pushed by a piston. Onions add random ticks on
     * top of this, and husks add an empty loot table.
     */
    private static BlockBehaviour.Properties crop(BlockBehaviour.Properties p) {
        return p.mapColor(MapColor.PLANT)
                .noCollision()
                .instabreak()
                .sound(SoundType.CROP)
                .pushReaction(PushReaction.DESTROY);
    }

    /** Onion crop, planted from the onion item. */
    public static final DeferredBlock<OnionBlock> ONIONS = BLOCKS.registerBlock("onions",
            OnionBlock::new, p -> crop(p).randomTicks());
    /** Dead husks left by failed crops; they drop nothing. */
    public static final DeferredBlock<DeadCropBlock> DEAD_WHEAT = BLOCKS.registerBlock("dead_wheat",
            DeadCropBlock::new, p -> crop(p).noLootTable());

    /**
     * deadVariant hands out this husk for carrots; the potato and onion husks match their own
     * crops, and DEAD_WHEAT covers every other block.
     */
    public static final DeferredBlock<DeadCropBlock> DEAD_CARROTS = BLOCKS.registerBlock("dead_carrots",
            DeadCropBlock::new, p -> crop(p).noLootTable());
    public static final DeferredBlock<DeadCropBlock> DEAD_POTATOES = BLOCKS.registerBlock("dead_potatoes",
            DeadCropBlock::new, p -> crop(p).noLootTable());
    public static final DeferredBlock<DeadCropBlock> DEAD_ONIONS = BLOCKS.registerBlock("dead_onions",
            DeadCropBlock::new, p -> crop(p).noLootTable());

    /** Every food this mod adds, with its nutritional profile. */
    public static final Map<DeferredItem<? extends Item>, Nutrition> FOODS = new LinkedHashMap<>();
    /** The subset that stacks to 1 and leaves a bowl. */
    public static final List<DeferredItem<Item>> DISHES = new ArrayList<>();

    /**
     * P and V are both true and o is false, so the letter in a call only helps readability. What
     * counts is its position: the fifth argument is protein and the sixth is phyto.
     */
    private static final boolean P = true; // protein
    private static final boolean V = true; // veg
    private static final boolean o = false;
    // Basic staples
    public static final DeferredItem<BlockItem> ONION = food(ITEMS.registerItem("onion",
            p -> new BlockItem(ONIONS.get(), p),
            p -> p.food(food(1))), 1, 1, 0, o, o);
    /**
     * After the name come satiety, nutrition, sugar, protein and phyto. Only nutrition reaches the
     * vanilla food component, so an orange restores 1 hunger point with no saturation, while
     * satiety 2 and sugar 1000 live only in its Nutrition entry.
     */
    public static final DeferredItem<Item> ORANGE = simpleFood("orange", 2, 1, 1000, o, V);
    public static final DeferredItem<Item> BANANA = simpleFood("banana", 2, 1, 1000, o, V);
    /**
     * Burns as furnace fuel for the same time as dry plants, read from the context int provider
     * rather than a fixed number.
     */
    public static final DeferredItem<ManureItem> MANURE = ITEMS.registerItem("manure", ManureItem::new,
            p -> p.cookingFuel(ContextIntProviders.COOKING_TIME_DRY_PLANTS));

    // Dough chain
    public static final DeferredItem<Item> FLOUR = ITEMS.registerSimpleItem("flour");
    /**
     * Dough records satiety 6 but hands vanilla only its nutrition of 2, and it carries neither
     * protein nor phyto.
     */
    public static final DeferredItem<Item> DOUGH = simpleFood("dough", 6, 2, 0, o, o);
    public static final DeferredItem<Item> CHEESE = simpleFood("cheese", 3, 3, 0, P, o);
    public static final DeferredItem<Item> CHOCOLATE = simpleFood("chocolate", 3, 3, 1000, o, o);

    // Bowl dishes: stack to one and leave the bowl
    public static final DeferredItem<Item> BEEF_STEW = dish("beef_stew",16,16,0,P,V);
    /**
     * Each dish call also appends to DISHES, so the field order here is the order of that list.
     */
    public static final DeferredItem<Item> CHICKEN_SOUP = dish("chicken_soup",10,10,0,P,V);

    public static final DeferredItem<Item> VEGETABLE_SOUP = dish("vegetable_soup", 6, 6, 0, o, V);
    public static final DeferredItem<Item> CREAM_OF_MUSHROOM_SOUP = dish("cream_of_mushroom_soup", 3, 5, 0, P, o);
    public static final DeferredItem<Item> CREAM_OF_VEGETABLE_SOUP = dish("cream_of_vegetable_soup", 7, 7, 0, P, V);
    public static final DeferredItem<Item> PUMPKIN_SOUP = dish("pumpkin_soup", 1, 2, 0, o, V);

    /**
     * Satiety 12 and nutrition 8 differ here, so eating it restores 8 vanilla hunger points while
     * the Nutrition profile keeps 12.
     */
    public static final DeferredItem<Item> MASHED_POTATOES =
            dish("mashed_potatoes", 12,8, 0, P, o);

    public static final DeferredItem<Item> ICE_CREAM = dish("ice_cream", 5, 4, 1000, P, o);

    /**
     * Sorbet and porridge record 2000 sugar, the highest value in this file.
     */
    public static final DeferredItem<Item> SORBET = dish("sorbet", 4, 2, 2000, o, V);

    public static final DeferredItem<Item> PORRIDGE = dish("porridge", 4, 2, 2000, o, V);

    public static final DeferredItem<Item> CEREAL = dish("cereal", 4, 2, 1000, P, o);

    public static final DeferredItem<Item> SALAD = dish("salad", 1, 1,  0, o, V);

    /** A set of packed block positions, saved only when non-empty. */
    private static Supplier<AttachmentType<LongOpenHashSet>> posSet(String name) {
        // On disk the set is a plain list of longs. xmap rebuilds a LongOpenHashSet on load and
        // copies it into an ArrayList on save, so duplicate entries collapse and the order is not
        // kept.
        Codec<LongOpenHashSet> codec = Codec.LONG.listOf()
                .xmap(LongOpenHashSet::new, ArrayList::new);
        // Each set gets its own attachment name but is wrapped by Migrations.versioned under the
        // shared key "pos_set". The predicate skips writing empty sets, so a missing entry loads
        // as the fresh empty set from the builder's default.
        return ATTACHMENTS.register(name, () -> AttachmentType
                .builder(() -> new LongOpenHashSet())
                .serialize(Migrations.versioned("pos_set",
                        codec.fieldOf("positions")), s -> !s.isEmpty())
                .build());
    }

    /**
     * Three independent attachment types built by posSet; each name must stay unique within
     * ATTACHMENTS, or registration would clash.
     */
    static final Supplier<AttachmentType<LongOpenHashSet>> BLIGHT = posSet("blight");
    static final Supplier<AttachmentType<LongOpenHashSet>> MANURED = posSet("manured");
    static final Supplier<AttachmentType<LongOpenHashSet>> DEPLETED = posSet("depleted");
    /** When world state was last saved. */
    static final Supplier<AttachmentType<Long>> LAST_SAVED = ATTACHMENTS.register("last_saved",
            () -> AttachmentType.<Long>builder(() -> 0L)
                    .serialize(Migrations.versioned("last_saved",
                            Codec.LONG.fieldOf("time")))
                    .build());

    /**
     * Builds the vanilla food component with the given hunger points and a zero saturation
     * modifier, so eating never adds vanilla saturation; the mod's own satiety is kept apart in
     * Nutrition.
     */
    private static FoodProperties food(int nutrition) {
        return new FoodProperties.Builder()
                .nutrition(nutrition)
                .saturationModifier(0.0f)
                .build();
    }

    /**
     * Records the profile in FOODS, keyed by the deferred holder, and returns that holder
     * unchanged so it can wrap a registration inline. A second call with the same holder would
     * replace the earlier profile.
     */
    private static <I extends Item> DeferredItem<I> food(
            DeferredItem<I> item, int satiety, int nutrition, int sugar, boolean protein, boolean phyto) {
        FOODS.put(item, new Nutrition(satiety, nutrition, sugar, protein, phyto));
        return item;
    }

    /**
     * Registers a plain stackable item. The same nutrition number is used twice: as vanilla hunger
     * points and as the Nutrition field.
     */
    private static DeferredItem<Item> simpleFood(String name, int satiety, int nutrition, int sugar, boolean protein, boolean phyto) {
        return food(ITEMS.registerSimpleItem(name,
                p -> p.food(food(nutrition))), satiety, nutrition, sugar, protein, phyto);
    }

    /**
     * Adds a stack size of 1 and conversion to a bowl after eating. The dish is put into FOODS
     * first and then appended to DISHES.
     */
    private static DeferredItem<Item> dish(String name, int satiety, int nutrition, int sugar, boolean protein, boolean phyto) {
        DeferredItem<Item> dish = food(ITEMS.registerSimpleItem(name,
                        p -> p.stacksTo(1)
                                .food(food(nutrition))
                                .usingConvertsTo(Items.BOWL)),
                satiety, nutrition, sugar, protein, phyto);
        DISHES.add(dish);
        return dish;
    }

    /**
     * Compares by identity against vanilla carrots, vanilla potatoes and this mod's onions; any
     * other block, wheat or not, yields the dead wheat husk. The get() calls mean this works only
     * after block registration has run.
     */
    static Block deadVariant(Block crop) {
        if (crop == Blocks.CARROTS) return DEAD_CARROTS.get();
        if (crop == Blocks.POTATOES) return DEAD_POTATOES.get();
        if (crop == ONIONS.get()) return DEAD_ONIONS.get();
        return DEAD_WHEAT.get();
    }

    /**
     * Pass the mod event bus here during mod construction. The deferred registers attach to that
     * bus, while the rule classes subscribe to the game-wide NeoForge.EVENT_BUS instead.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        ATTACHMENTS.register(modBus);
        // SERIALIZERS is declared further down, but static initialisation has finished before any
        // caller can reach this method, so the field is already set.
        SERIALIZERS.register(modBus);
        FarmingRules.registerEvents(NeoForge.EVENT_BUS);
        SoilRules.register(NeoForge.EVENT_BUS);
    }

    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "hardscrabble");

    static {
        // Registers the SERIALIZER instance itself, so the registry entry is the same object that
        // getSerializer returns.
        SERIALIZERS.register("bowl_shapeless", () -> BowlRecipe.SERIALIZER);
    }

    /**
     * Shapeless recipe that hands back an empty bowl for each water or milk
     * bowl used as an ingredient.
     */
    public static final class BowlRecipe extends NormalCraftingRecipe {
        /**
         * Reuses the vanilla shapeless codecs: decoding wraps the ShapelessRecipe in a BowlRecipe
         * and encoding unwraps it. Recipe files therefore use the ordinary shapeless format under
         * this serializer's id.
         */
        public static final RecipeSerializer<BowlRecipe> SERIALIZER =
                new RecipeSerializer<>(
                        ShapelessRecipe.MAP_CODEC.xmap(BowlRecipe::new, r -> r.recipe),
                        ShapelessRecipe.STREAM_CODEC.map(BowlRecipe::new, r -> r.recipe));

        private final ShapelessRecipe recipe;

        /**
         * Copies the notification flag, category and group from the wrapped recipe, so the recipe
         * book files it exactly as the plain shapeless recipe.
         */
        public BowlRecipe(ShapelessRecipe recipe) {
            super(new Recipe.CommonInfo(recipe.showNotification()),
                    new CraftingRecipe.CraftingBookInfo(recipe.category(), recipe.group()));
            this.recipe = recipe;
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            // Matching and the result both come from the wrapped recipe; only the leftovers
            // differ.
            return recipe.matches(input, level);
        }

        @Override
        public ItemStack assemble(CraftingInput input) {
            return recipe.assemble(input);
        }

        @Override
        public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
            // Starts from vanilla's default leftovers, one entry per input slot, and then
            // overwrites each slot that held a water or milk bowl with a new empty bowl. Because
            // index i lines up with getItem(i), two water bowls and one sugar give back two bowls
            // in those slots and nothing for the sugar.
            var left = CraftingRecipe.defaultCraftingReminder(input);
            for (int i = 0; i < input.size(); i++) {
                ItemStack in = input.getItem(i);
                if (in.is(MetabolismContent.WATER_BOWL.get())
                        || in.is(MetabolismContent.MILK_BOWL.get())) {
                    left.set(i, new ItemStack(Items.BOWL));
                }
            }
            return left;
        }

        @Override
        protected PlacementInfo createPlacementInfo() {
            return recipe.placementInfo();
        }

        @Override
        public List<RecipeDisplay> display() {
            return recipe.display();
        }

        @Override
        public RecipeSerializer<BowlRecipe> getSerializer() {
            return SERIALIZER;
        }
    }

    public static final class OnionBlock extends CropBlock {
        /**
         * Block.boxes(7, ...) yields one shape per age, 0 through 7. Each is a full-width column 2
         * + age pixels tall, from 2 pixels at age 0 to 9 pixels at age 7, so getShape indexes it
         * directly by age.
         */
        private static final VoxelShape[] SHAPES = Block.boxes(7,
                age -> Block.column(16.0, 0.0, 2 + age));

        public OnionBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected ItemLike getBaseSeedId() {
            // The onion item both plants this crop and serves as its seed when the game asks the
            // crop for one.
            return ONION.get();
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPES[getAge(state)];
        }
    }

    public static final class ManureItem extends Item {
        public ManureItem(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResult useOn(UseOnContext context) {
            Level level = context.getLevel();
            // Mushrooms and other blocks take separate paths: mushrooms are manured only on the
            // server and award no advancement trigger.
            Block target = level.getBlockState(context.getClickedPos()).getBlock();
            if (target instanceof MushroomBlock) {// manuring needs the server
                // On the client the use reports success without any check, and the outcome is left
                // to the server.
                if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
                if (!FarmingRules.manureMushroom(server, context.getClickedPos())) {
                    return InteractionResult.PASS;
                }
            } else if (
            !FarmingRules.manure(level, context.getClickedPos())) {
                // FarmingRules.manure runs on both sides here, so a refusal returns PASS and keeps
                // the item on either side.
                return InteractionResult.PASS;
            } else {
                // The client stops after a successful manure; only the server fires the
                // "soil_enrichment" trigger, and only for a server player.
                if (level.isClientSide()) return InteractionResult.SUCCESS;
                if (context.getPlayer() instanceof ServerPlayer p) {
                    MiteTriggers.EVENT.get().trigger(p, "soil_enrichment");
                }
            }
            // Reached on the server by both successful paths, and also by a client-side mushroom
            // use that the first branch did not stop; exactly one manure is used up.
            context.getItemInHand().consume(1, context.getPlayer());
            return InteractionResult.SUCCESS;
        }
    }

    /** Dead crop husk, placeable only on farmland. */
    public static final class DeadCropBlock extends VegetationBlock {
        /**
         * Built from block properties alone, since husks have no extra state; codec() returns it.
         */
        public static final MapCodec<DeadCropBlock> CODEC = simpleCodec(DeadCropBlock::new);
        /**
         * One fixed shape, a full-width column 6 pixels tall, serves every husk and every state.
         */
        private static final VoxelShape SHAPE = Block.column(16.0, 0.0, 6.0);

        public DeadCropBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<? extends VegetationBlock> codec() {
            return CODEC;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            // Only farmland counts as valid ground, so a husk whose support stops being farmland
            // fails the survival check inherited from VegetationBlock.
            return state.is(Blocks.FARMLAND);
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }
    }
}
