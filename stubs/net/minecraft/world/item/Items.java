// Stand-in for Minecraft's Items, so that BV Skills runs without the game.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Enchanted books stack to 64 here, while Minecraft caps them at 1. All items are registered by
 * the field initializers and the static block when the class is first loaded, so the empty
 * bootstrap registers them only by triggering that load.
 */
public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(64, 0));
    /** ENCHANTED_BOOK */
    public static final Item f_42690_ = register("enchanted_book", new Item(64, 0));
    /** NETHER_STAR */
    public static final Item f_42686_ = register("nether_star", new Item(64, 0));
    /** CHEST */
    public static final Item f_42009_ = register("chest", new Item(64, 0));
    /** EMERALD */
    public static final Item f_42616_ = register("emerald", new Item(64, 0));
    /** PAPER */
    public static final Item f_42516_ = register("paper", new Item(64, 0));
    /** BOOK */
    public static final Item f_42517_ = register("book", new Item(64, 0));
    /** EXPERIENCE_BOTTLE */
    public static final Item f_42612_ = register("experience_bottle", new Item(64, 0));
    /** IRON_PICKAXE */
    public static final Item f_42385_ = register("iron_pickaxe", new Item(1, 250).pickaxe());
    /** FISHING_ROD */
    public static final Item f_42523_ = register("fishing_rod", new Item(1, 64));
    /** WHEAT */
    public static final Item f_42405_ = register("wheat", new Item(64, 0));
    /** NAUTILUS_SHELL */
    public static final Item f_42715_ = register("nautilus_shell", new Item(64, 0));
    /** NAME_TAG */
    public static final Item f_42656_ = register("name_tag", new Item(64, 0));
    /** SADDLE */
    public static final Item f_42450_ = register("saddle", new Item(1, 0));
    /** BOW */
    public static final Item f_42411_ = register("bow", new Item(1, 384));
    /** PRISMARINE_SHARD */
    public static final Item f_42695_ = register("prismarine_shard", new Item(64, 0));
    /** PRISMARINE_CRYSTALS */
    public static final Item f_42696_ = register("prismarine_crystals", new Item(64, 0));
    /** CARROT */
    public static final Item f_42619_ = register("carrot", new Item(64, 0));
    /** POTATO */
    public static final Item f_42620_ = register("potato", new Item(64, 0));
    /** BEETROOT */
    public static final Item f_42732_ = register("beetroot", new Item(64, 0));
    /** NETHER_WART */
    public static final Item f_42588_ = register("nether_wart", new Item(64, 0));
    /** SWEET_BERRIES */
    public static final Item f_42780_ = register("sweet_berries", new Item(64, 0));
    /** COCOA_BEANS */
    public static final Item f_42533_ = register("cocoa_beans", new Item(64, 0));
    /** PUMPKIN */
    public static final Item f_42046_ = register("pumpkin", new Item(64, 0));
    /** MELON_SLICE */
    public static final Item f_42575_ = register("melon_slice", new Item(64, 0));
    /** SUGAR_CANE */
    public static final Item f_41909_ = register("sugar_cane", new Item(64, 0));
    /** CACTUS */
    public static final Item f_41982_ = register("cactus", new Item(64, 0));
    /** BAMBOO */
    public static final Item f_41911_ = register("bamboo", new Item(64, 0));
    /** BROWN_MUSHROOM */
    public static final Item f_41952_ = register("brown_mushroom", new Item(64, 0));
    /** RED_MUSHROOM */
    public static final Item f_41953_ = register("red_mushroom", new Item(64, 0));
    /** GOLDEN_CARROT */
    public static final Item f_42677_ = register("golden_carrot", new Item(64, 0));
    /** BAKED_POTATO */
    public static final Item f_42674_ = register("baked_potato", new Item(64, 0));
    /** BREAD */
    public static final Item f_42406_ = register("bread", new Item(64, 0));
    /** BEETROOT_SOUP */
    public static final Item f_42734_ = register("beetroot_soup", new Item(1, 0));
    /** GLISTERING_MELON_SLICE */
    public static final Item f_42546_ = register("glistering_melon_slice", new Item(64, 0));
    /** GLOW_BERRIES */
    public static final Item f_151079_ = register("glow_berries", new Item(64, 0));
    /** COOKIE */
    public static final Item f_42572_ = register("cookie", new Item(64, 0));

    static {
        // These items get no field, unlike in Minecraft, so code reaches them only through the
        // registry by id.
        for (String id : new String[]{"coal", "diamond", "lapis_lazuli", "redstone", "quartz", "gold_nugget", "raw_copper", "raw_iron", "raw_gold", "cod", "salmon", "tropical_fish", "pufferfish"}) {
            register(id, new Item(64, 0));
        }
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.f_257033_.register(id, item);
    }

    /** Registers the items, once. */
    public static void bootstrap() {
    }
}
