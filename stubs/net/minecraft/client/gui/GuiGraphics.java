// Stand-in for Minecraft's GuiGraphics, so that BV Skills runs without the game: it records the text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * fill and renderItem draw nothing in this stub, unlike Minecraft's.
 */
public class GuiGraphics {
    private final List<String> text = new ArrayList<>();

    /** drawString, with shadow */
    public int m_280488_(Font font, String value, int x, int y, int color) {
        text.add(value);
        return x + font.m_92895_(value);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String value, int centerX, int y, int color) {
        text.add(value);
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
    }

    /** renderItem: a 16x16 icon */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    public List<String> text() {
        return text;
    }
}
