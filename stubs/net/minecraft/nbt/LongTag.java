// Stand-in for Minecraft's LongTag, so that BV Skills runs without the game.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    /** valueOf */
    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public long m_7046_() {
        return value;
    }
}
