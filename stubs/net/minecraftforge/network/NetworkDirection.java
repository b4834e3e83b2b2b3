// Stand-in for Forge's NetworkDirection, so that BV Skills runs without the game.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
