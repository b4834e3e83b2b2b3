// Stand-in for Minecraft's CommandSource, so that BV Skills runs without the game.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** sendSystemMessage */
    void m_213846_(Component message);
}
