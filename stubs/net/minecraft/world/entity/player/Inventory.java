// Stand-in for Minecraft's player Inventory, so that BV Skills runs without the game: 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    /** add: moves what fits into the slots and shrinks the stack; true if any of it was added */
    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        int max = stack.m_41720_().getMaxStackSize();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
                boolean merge = pass == 0 && items[i].m_41720_() == stack.m_41720_() && !items[i].m_41619_();
                boolean fill = pass == 1 && items[i].m_41619_();
                if (merge || fill) {
                    ItemStack slot = fill ? stack.m_41777_() : items[i];
                    int room = max - (fill ? 0 : slot.m_41613_());
                    int moved = Math.min(room, stack.m_41613_());
                    slot.setCount((fill ? 0 : slot.m_41613_()) + moved);
                    items[i] = slot;
                    stack.setCount(stack.m_41613_() - moved);
                }
            }
        }
        return stack.m_41613_() < before;
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int countItem(Item item) {
        int count = 0;
        for (ItemStack stack : items) {
            if (stack.m_41720_() == item) count += stack.m_41613_();
        }
        return count;
    }
}
