// Stand-in for Minecraft's BuiltInRegistries, so that BV Skills runs without the game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>("block", "air");
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>("item", "air");

    static {
        Blocks.bootstrap();
        Items.bootstrap();
    }
}
