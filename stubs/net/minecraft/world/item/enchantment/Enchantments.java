// Stand-in for Minecraft's Enchantments, so that BV Skills runs without the game.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    /** BLOCK_EFFICIENCY */
    public static final Enchantment f_44984_ = new Enchantment("minecraft:efficiency");
    /** SILK_TOUCH */
    public static final Enchantment f_44985_ = new Enchantment("minecraft:silk_touch");
    /** BLOCK_FORTUNE */
    public static final Enchantment f_44987_ = new Enchantment("minecraft:fortune");
}
