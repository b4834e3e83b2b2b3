// Stand-in for Forge's Dist, so that BV Skills runs without the game.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
