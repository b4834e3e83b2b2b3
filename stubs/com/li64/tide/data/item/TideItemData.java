// Stand-in for Tide's item data, so that BV Skills runs without the game: a fish's length, kept on the stack.
package com.li64.tide.data.item;

import net.minecraft.world.item.ItemStack;

public class TideItemData {
    public static final DoubleData FISH_LENGTH = new DoubleData("tide_fish_length");

    public static class DoubleData {
        private final String key;

        DoubleData(String key) {
            this.key = key;
        }

        public boolean isPresent(ItemStack stack) {
            return stack.getTag() != null && stack.getTag().m_128441_(key);
        }

        public Double getOrDefault(ItemStack stack, Double fallback) {
            return isPresent(stack) ? Double.valueOf(stack.getTag().m_128461_(key)) : fallback;
        }

        public void set(ItemStack stack, double value) {
            stack.getOrCreateTag().m_128359_(key, String.valueOf(value));
        }
    }
}
