// Stand-in for Minecraft's client, so that BV Skills runs without the game: the local player, the open screen and what it draws.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;
    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** screen */
    @Nullable
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    private final int guiWidth;
    private final int guiHeight;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    /** getInstance: null where no client runs */
    public static Minecraft m_91087_() {
        return instance;
    }

    public static void stop() {
        instance = null;
    }

    /** setScreen: null closes the current screen */
    public void m_91152_(@Nullable Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    /** Draws one frame of the open screen. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
