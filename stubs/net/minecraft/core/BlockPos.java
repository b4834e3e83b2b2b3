// Stand-in for Minecraft's BlockPos, so that BV Skills runs without the game.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** asLong: x in the high 26 bits, z in the next 26, y in the low 12 */
    public long m_121878_() {
        return ((long) m_123341_() & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS)
                | ((long) m_123343_() & ((1L << XZ_BITS) - 1)) << Y_BITS
                | ((long) m_123342_() & ((1L << Y_BITS) - 1));
    }

    /** of */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - XZ_BITS - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    /** above */
    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    /** below */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** immutable */
    public BlockPos m_7949_() {
        return this;
    }
}
