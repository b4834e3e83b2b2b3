// Stand-in for Minecraft's NBT Tag, so that BV Skills runs without the game.
package net.minecraft.nbt;

public interface Tag {
    /** getId: 3 int, 4 long, 8 string, 9 list, 10 compound */
    byte m_7060_();
}
