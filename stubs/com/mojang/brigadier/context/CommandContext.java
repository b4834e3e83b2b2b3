// Stand-in for Mojang brigadier's CommandContext, so that BV Skills runs without the game.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    /**
     * Carries only the source; brigadier's context also holds parsed arguments.
     */
    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
