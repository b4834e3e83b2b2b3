// Stand-in for Minecraft's Blocks, so that BV Skills runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Stone, cobblestone, deepslate and the other stone kinds here drop for any tool, while Minecraft
 * drops them only for a pickaxe.
 */
public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block());
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block());
    /** COBBLESTONE */
    public static final Block f_50652_ = register("cobblestone", new Block());
    /** DEEPSLATE */
    public static final Block f_152550_ = register("deepslate", new Block());
    /** ANDESITE */
    public static final Block f_50334_ = register("andesite", new Block());
    /** DIORITE */
    public static final Block f_50228_ = register("diorite", new Block());
    /** GRANITE */
    public static final Block f_50122_ = register("granite", new Block());
    /** TUFF */
    public static final Block f_152496_ = register("tuff", new Block());
    /** NETHERRACK */
    public static final Block f_50134_ = register("netherrack", new Block());
    /** WHEAT */
    public static final Block f_50092_ = register("wheat", new CropBlock(CropBlock.f_52244_, 7));
    /** CARROTS */
    public static final Block f_50249_ = register("carrots", new CropBlock(CropBlock.f_52244_, 7));
    /** POTATOES */
    public static final Block f_50250_ = register("potatoes", new CropBlock(CropBlock.f_52244_, 7));
    /** BEETROOTS */
    public static final Block f_50444_ = register("beetroots", new CropBlock(BlockStateProperties.f_61407_, 3));
    /** NETHER_WART */
    public static final Block f_50200_ = register("nether_wart", new NetherWartBlock());
    /** SWEET_BERRY_BUSH */
    public static final Block f_50685_ = register("sweet_berry_bush", new SweetBerryBushBlock());
    /** COCOA */
    public static final Block f_50262_ = register("cocoa", new CocoaBlock());
    /** PUMPKIN */
    public static final Block f_50133_ = register("pumpkin", new StemGrownBlock());
    /** MELON */
    public static final Block f_50186_ = register("melon", new StemGrownBlock());
    /** SUGAR_CANE */
    public static final Block f_50130_ = register("sugar_cane", new Block());
    /** CACTUS */
    public static final Block f_50128_ = register("cactus", new Block());
    /** BAMBOO */
    public static final Block f_50571_ = register("bamboo", new Block());
    /** KELP */
    public static final Block f_50575_ = register("kelp", new Block());
    /** CHORUS_FLOWER */
    public static final Block f_50491_ = register("chorus_flower", new Block());
    /** BROWN_MUSHROOM */
    public static final Block f_50072_ = register("brown_mushroom", new Block());
    /** RED_MUSHROOM */
    public static final Block f_50073_ = register("red_mushroom", new Block());

    static {
        for (String id : new String[]{"coal_ore", "deepslate_coal_ore", "iron_ore", "deepslate_iron_ore", "copper_ore", "deepslate_copper_ore", "gold_ore", "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore", "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore", "nether_quartz_ore", "nether_gold_ore"}) {
            // Any pickaxe counts as the right tool here, while Minecraft also demands a tier, such
            // as iron for diamond ore.
            register(id, new Block().requiresTool());
        }
        // Only the copper ores get a tag, while Forge also tags the other ore kinds, such as
        // forge:ores/iron; the lookup needs the loop above to have registered both ids first.
        BuiltInRegistries.f_256975_.bindTag("forge:ores/copper", block("copper_ore"), block("deepslate_copper_ore"));
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.f_256975_.register(id, block);
    }

    private static Block block(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation(id));
    }

    /** Registers the blocks, once. */
    public static void bootstrap() {
    }
}
