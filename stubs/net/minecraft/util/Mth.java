// Stand-in for Minecraft's Mth, so that BV Skills runs without the game.
package net.minecraft.util;

public class Mth {
    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }
}
