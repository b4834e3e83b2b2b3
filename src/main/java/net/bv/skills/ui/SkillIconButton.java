/*
 * A square 20-pixel button that draws a gray box with an item icon inset by two pixels, in place
 * of the usual button look; clicks still go through Button to the given press handler.
 */
package net.bv.skills.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A 20x20 button that shows an item icon.
 */
public class SkillIconButton extends Button {
    private static final int SIZE = 20;

    private final ItemStack icon;

    public SkillIconButton(int x, int y, ItemStack icon, Component message, OnPress onPress) {
        super(x, y, SIZE, SIZE, message, onPress, f_252438_);
        this.icon = icon;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + SIZE, m_252907_() + SIZE, 0xFF8B8B8B);
        // The 2-pixel offset centers the 16-pixel item icon inside the 20-pixel box.
        graphics.m_280480_(icon, m_252754_() + 2, m_252907_() + 2);
    }
}
