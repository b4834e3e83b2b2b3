// Stand-in for Minecraft's Font, so that BV Skills runs without the game.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width: six pixels a character */
    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
