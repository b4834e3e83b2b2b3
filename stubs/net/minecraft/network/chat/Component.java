// Stand-in for Minecraft's chat Component, so that BV Skills runs without the game.
package net.minecraft.network.chat;

public class Component {
    protected final StringBuilder text;

    protected Component(String text) {
        this.text = new StringBuilder(text);
    }

    /** literal */
    public static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    public String getString() {
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
