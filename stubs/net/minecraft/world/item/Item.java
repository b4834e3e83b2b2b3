// Stand-in for Minecraft's Item, so that BV Skills runs without the game.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private boolean pickaxe;

    public Item(int maxStackSize, int maxDamage) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** The item is a pickaxe: it harvests the blocks that need a tool. */
    public Item pickaxe() {
        this.pickaxe = true;
        return this;
    }

    public boolean isPickaxe() {
        return pickaxe;
    }

    /** getDescription: the English name, from the id */
    public Component m_41466_() {
        // English name from the id; Minecraft returns a translatable description instead.
        StringBuilder name = new StringBuilder();
        for (String word : BuiltInRegistries.f_257033_.m_7981_(this).getPath().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    @Override
    public String toString() {
        return BuiltInRegistries.f_257033_.m_7981_(this).toString();
    }
}
