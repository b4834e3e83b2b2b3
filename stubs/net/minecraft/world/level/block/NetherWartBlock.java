// Stand-in for Minecraft's NetherWartBlock, so that BV Skills runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    /** AGE: 0..3 */
    public static final IntegerProperty f_54967_ = BlockStateProperties.f_61407_;

    NetherWartBlock() {
        super(f_54967_);
    }
}
