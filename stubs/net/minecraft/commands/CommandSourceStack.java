// Stand-in for Minecraft's CommandSourceStack, so that BV Skills runs without the game.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Messages reach the source unless the stack is silent, and sendSuccess ignores broadcastToOps,
 * which in the game also tells other operators.
 */
public class CommandSourceStack {
    private final CommandSource source;
    @Nullable
    private final Entity entity;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, @Nullable Entity entity, int permissionLevel) {
        this(source, entity, permissionLevel, false);
    }

    private CommandSourceStack(CommandSource source, @Nullable Entity entity, int permissionLevel, boolean silent) {
        this.source = source;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(source, entity, permissionLevel, true);
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (!silent) source.m_213846_(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (!silent) source.m_213846_(message);
    }

    /** getEntity */
    @Nullable
    public Entity m_81373_() {
        return entity;
    }
}
