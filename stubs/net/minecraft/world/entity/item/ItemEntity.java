// Stand-in for Minecraft's ItemEntity, so that BV Skills runs without the game.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level, UUID.randomUUID());
        this.stack = stack;
        // Only the position is set; Minecraft's constructor also gives a small random motion.
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return stack;
    }

    /** setDefaultPickUpDelay */
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    @Override
    public String toString() {
        return "ItemEntity{" + stack + "}";
    }
}
