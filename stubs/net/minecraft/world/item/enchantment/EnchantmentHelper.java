// Stand-in for Minecraft's EnchantmentHelper, so that BV Skills runs without the game.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** getItemEnchantmentLevel: 0 if absent */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return stack.getEnchantmentLevel(enchantment);
    }
}
