// Stand-in for Minecraft's ServerPlayerGameMode, so that BV Skills runs without the game: a player breaking a block.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Fires BreakEvent; unless it is canceled, removes the block and wears the tool. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(Blocks.f_50016_)) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            return false;
        }
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        ItemStack tool = player.m_21205_();
        if (!tool.m_41619_() && tool.m_41763_()) {
            tool.m_41721_(tool.m_41773_() + 1);
        }
        return true;
    }
}
