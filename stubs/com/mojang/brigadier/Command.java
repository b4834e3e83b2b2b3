// Stand-in for Mojang brigadier's Command, so that BV Skills runs without the game.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /**
     * Brigadier's Command also declares SINGLE_SUCCESS, equal to 1.
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
