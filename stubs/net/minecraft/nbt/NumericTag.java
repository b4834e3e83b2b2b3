// Stand-in for Minecraft's NumericTag, so that BV Skills runs without the game.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsLong */
    public abstract long m_7046_();
}
