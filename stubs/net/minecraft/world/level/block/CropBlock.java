// Stand-in for Minecraft's CropBlock, so that BV Skills runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    /** AGE: 0..7 */
    public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;

    private final int maxAge;

    CropBlock(IntegerProperty age, int maxAge) {
        super(age);
        this.maxAge = maxAge;
    }

    /** getMaxAge */
    public int m_7419_() {
        return maxAge;
    }
}
