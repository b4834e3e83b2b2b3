// Stand-in for Minecraft's Commands, so that BV Skills runs without the game.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.network.chat.Component;

public class Commands {
    /** LEVEL_GAMEMASTERS: the permission level of operators' game-master commands */
    public static final int f_165684_ = 2;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** performPrefixedCommand: strips a leading '/', runs the command, tells the source why it failed */
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_(e.getMessage() != null ? e.getMessage() : e.toString()));
            return 0;
        }
    }
}
