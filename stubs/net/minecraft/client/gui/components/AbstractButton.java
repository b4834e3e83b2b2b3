// Stand-in for Minecraft's AbstractButton, so that BV Skills runs without the game.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    /** onClick: presses the button */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    /** renderWidget: the button's box and its message */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), 0xFF6F6F6F);
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(),
                m_252754_() + m_5711_() / 2, m_252907_() + (m_93694_() - 8) / 2, 0xFFFFFF);
    }
}
