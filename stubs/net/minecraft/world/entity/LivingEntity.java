// Stand-in for Minecraft's LivingEntity, so that BV Skills runs without the game.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.f_41583_;

    public LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    public void setMainHandItem(ItemStack stack) {
        this.mainHand = stack;
    }
}
