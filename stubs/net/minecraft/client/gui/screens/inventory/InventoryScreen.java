// Stand-in for Minecraft's InventoryScreen, so that BV Skills runs without the game: a 176x166 window in the middle of the screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 166;
    private int leftPos;
    private int topPos;

    public InventoryScreen(Player player) {
        super(Component.m_237113_("Crafting"));
    }

    @Override
    protected void m_7856_() {
        leftPos = (f_96543_ - IMAGE_WIDTH) / 2;
        topPos = (f_96544_ - IMAGE_HEIGHT) / 2;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }
}
