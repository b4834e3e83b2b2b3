// Stand-in for Minecraft's BlockStateProperties, so that BV Skills runs without the game.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    /** AGE_2 */
    public static final IntegerProperty f_61406_ = new IntegerProperty("age", 0, 2);
    /** AGE_3 */
    public static final IntegerProperty f_61407_ = new IntegerProperty("age", 0, 3);
    /** AGE_7 */
    public static final IntegerProperty f_61409_ = new IntegerProperty("age", 0, 7);
}
