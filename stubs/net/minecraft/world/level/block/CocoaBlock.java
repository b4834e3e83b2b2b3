// Stand-in for Minecraft's CocoaBlock, so that BV Skills runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CocoaBlock extends Block {
    /** AGE: 0..2 */
    public static final IntegerProperty f_51736_ = BlockStateProperties.f_61406_;

    CocoaBlock() {
        super(f_51736_);
    }
}
