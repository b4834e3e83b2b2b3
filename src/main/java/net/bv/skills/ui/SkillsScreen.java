/*
 * Draws the journal for the client's own player: a dimmed background and centered title, then each
 * registered skill sorted by id with its level and XP, followed by the enchantment buffs and
 * abilities sections. Everything is read fresh from the capability and the skill registry on each
 * render call, so the screen holds no state of its own. Rows stack down from a fixed top, each one
 * font height plus two pixels apart.
 */
package net.bv.skills.ui;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;
import net.bv.skills.utils.SkillUtils;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The Skills Journal: the client player's skills, buffs and abilities.
 */
public class SkillsScreen extends Screen {
    private static final int LEFT = 20;
    private static final int TOP = 30;

    public SkillsScreen() {
        super(Component.m_237113_("Skills Journal"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280137_(f_96547_, f_96539_.getString(), f_96543_ / 2, 10, 0xFFFFFF);

        // The local player can be null here, and then only the background and title are drawn.
        if (f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                int lineHeight = f_96547_.f_92710_ + 2;
                int y = TOP;

                for (Skill skill : SkillRegistry.getAllSkills().values().stream()
                        .sorted(Comparator.comparing(Skill::getId)).toList()) {
                    int level = skills.getLevel(skill.getId());
                    // Uses level + 1, so a skill at level 3 shows its XP against the threshold for
                    // level 4.
                    int nextLevelXp = SkillUtils.xpForLevel(skill.getId(), level + 1);
                    graphics.m_280488_(f_96547_, skill.getName() + " - Level " + level, LEFT, y, 0xFFD700);
                    y += lineHeight;
                    graphics.m_280488_(f_96547_, "XP: " + skills.getXp(skill.getId()) + " / " + nextLevelXp, LEFT + 10, y, 0xAAAAAA);
                    y += lineHeight;
                }

                // drawUnlocks returns the y just below its last row, and adding lineHeight leaves
                // one blank line between sections.
                y = drawUnlocks(graphics, "Buffs", skills.getAllEnchantmentBuffs(), y + lineHeight, lineHeight);
                drawUnlocks(graphics, "Abilities", skills.getAllAbilities(), y + lineHeight, lineHeight);
            });
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Copying into a TreeMap draws the entries sorted by key; an empty map draws a single gray
     * None row and returns the y below it.
     */
    private int drawUnlocks(GuiGraphics graphics, String heading, Map<String, Integer> unlocks, int y, int lineHeight) {
        graphics.m_280488_(f_96547_, heading + ":", LEFT, y, 0xFFFFFF);
        y += lineHeight;
        if (unlocks.isEmpty()) {
            graphics.m_280488_(f_96547_, "None", LEFT + 10, y, 0x777777);
            return y + lineHeight;
        }
        for (Map.Entry<String, Integer> entry : new TreeMap<>(unlocks).entrySet()) {
            graphics.m_280488_(f_96547_, entry.getKey() + " " + entry.getValue(), LEFT + 10, y, 0x55FF55);
            y += lineHeight;
        }
        return y;
    }
}
