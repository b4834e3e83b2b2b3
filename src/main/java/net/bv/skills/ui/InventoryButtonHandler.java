/*
 * When an inventory screen finishes initialising on the client, places a 20-pixel skills button
 * beside the inventory panel and adds it to the screen. Candidate spots are tried in order. The
 * first spot at least 2 pixels inside the screen edges that overlaps no existing widget is taken.
 * If none qualifies, the top-right spot is used without checks. Clicking the button opens a
 * SkillsScreen.
 */
package net.bv.skills.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InventoryButtonHandler {

    /**
     * Holds the most recently created button. Each init builds a new one and overwrites this
     * field.
     */
    private static SkillIconButton openButton;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Any screen other than an InventoryScreen is ignored.
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;

        // Anchor to inventory GUI bounds
        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();
        int buttonSize = 20;
        int margin = 4;

        // Candidate positions to try, in order of preference
        List<int[]> candidates = new ArrayList<>();
        // 1) Just to the left of the inventory window (top aligned)
        candidates.add(new int[]{guiLeft - buttonSize - margin, guiTop + 4});
        // 2) Slightly inside the top-right area
        candidates.add(new int[]{guiLeft + 154, guiTop + 4});
        // 3) To the right, outside the inventory box
        candidates.add(new int[]{guiLeft + 176 + margin, guiTop + 4});
        // 4) Slightly lower on the left side
        candidates.add(new int[]{guiLeft - buttonSize - margin, guiTop + 28});

        // With guiLeft 10 and guiTop 20, the first spot is (-14, 24), which fails the edge test.
        // The loop then tries (164, 24), provided no widget covers it.
        int[] chosen = null;
        for (int[] c : candidates) {
            if (!isWithinScreen(c[0], c[1], buttonSize, buttonSize, screen.f_96543_, screen.f_96544_)) continue;
            if (overlapsExistingWidget(screen, c[0], c[1], buttonSize, buttonSize)) continue;
            chosen = c;
            break;
        }
        if (chosen == null) {
            // Fallback: inside the top-right area
            chosen = new int[]{guiLeft + 154, guiTop + 4};
        }

        openButton = new SkillIconButton(chosen[0], chosen[1],
                new ItemStack(Items.f_42612_),
                Component.m_237113_("Open Skills Journal"), (b) -> Minecraft.m_91087_().m_91152_(new SkillsScreen()));

        event.addListener(openButton);
    }

    private static boolean isWithinScreen(int x, int y, int w, int h, int sw, int sh) {
        // Keeps a 2-pixel gap on every side. With a screen width of 320, a 20-wide button at x 298
        // passes (318 <= 318), while one at x 299 fails.
        return x >= 2 && y >= 2 && x + w <= sw - 2 && y + h <= sh - 2;
    }

    private static boolean overlapsExistingWidget(InventoryScreen screen, int x, int y, int w, int h) {
        for (GuiEventListener child : screen.m_6702_()) {
            // Listeners that are not an AbstractWidget are skipped and never block a spot.
            if (!(child instanceof AbstractWidget widget)) continue;
            int wx = widget.m_252754_();
            int wy = widget.m_252907_();
            int ww = widget.m_5711_();
            int wh = widget.m_93694_();
            if (rectsOverlap(x, y, w, h, wx, wy, ww, wh)) return true;
        }
        return false;
    }

    private static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // The comparisons are strict, so rectangles that share only an edge do not overlap. For a
        // at x 0 with width 20 and b at x 20, the test 20 > 20 is false.
        return ax < bx + bw && ax + aw > bx && ay < by + bh && ay + ah > by;
    }
}
