// Stand-in for Minecraft's Button, so that BV Skills runs without the game.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * The narration argument is ignored here, while the game's Button keeps it for narration.
 */
public class Button extends AbstractButton {
    /** DEFAULT_NARRATION */
    protected static final CreateNarration f_252438_ = message -> message;

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress */
    @Override
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        Component createNarrationMessage(Component message);
    }
}
