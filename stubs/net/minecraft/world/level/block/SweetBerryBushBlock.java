// Stand-in for Minecraft's SweetBerryBushBlock, so that BV Skills runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SweetBerryBushBlock extends Block {
    /** AGE: 0..3 */
    public static final IntegerProperty f_57244_ = BlockStateProperties.f_61407_;

    SweetBerryBushBlock() {
        super(f_57244_);
    }
}
