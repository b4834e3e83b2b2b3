// Stand-in for Minecraft's StemGrownBlock (pumpkin, melon), so that BV Skills runs without the game.
package net.minecraft.world.level.block;

public class StemGrownBlock extends Block {
}
