// Stand-in for Mojang brigadier's CommandSyntaxException, so that BV Skills runs without the game.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's constructor takes an exception type and a Message, not a String.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
