// Stand-in for Minecraft's Player, so that BV Skills runs without the game.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();

    public Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getName */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    /** hasCorrectToolForDrops: a block that needs a tool drops only for a pickaxe in the main hand */
    public boolean m_36298_(BlockState state) {
        // Any pickaxe counts in this stub; Minecraft asks the held item whether it suits that
        // block.
        return !state.m_60734_().isToolRequired() || m_21205_().m_41720_().isPickaxe();
    }

    /** displayClientMessage: only a server player sends it on */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** drop: the stack as an item entity at the player */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        entity.m_32060_();
        m_9236_().m_7967_(entity);
        return entity;
    }
}
