// Stand-in for Forge's MinecraftForge, so that BV Skills runs without the game.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
