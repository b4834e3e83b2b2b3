// Stand-in for Minecraft's Enchantment, so that BV Skills runs without the game.
package net.minecraft.world.item.enchantment;

public record Enchantment(String id) {
}
