// Stand-in for Minecraft's ItemStack, so that BV Skills runs without the game.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.enchantment.Enchantment;

public class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private int damage;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() {
        return item;
    }

    /** getCount */
    public int m_41613_() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        // Checks only the item's max damage; Minecraft also returns false for an empty or
        // Unbreakable stack.
        return item.getMaxDamage() > 0;
    }

    /** getDamageValue */
    public int m_41773_() {
        return damage;
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        this.damage = Math.max(0, damage);
    }

    public void enchant(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag getTag() {
        return tag;
    }

    /** copy */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.enchantments.putAll(enchantments);
        // The copy shares the same tag object, where Minecraft gives the copy its own copied tag.
        copy.tag = tag;
        return copy;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
