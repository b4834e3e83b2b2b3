// Stand-in for Forge's EventPriority, so that BV Skills runs without the game.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
