// Stand-in for FTB Ultimine, so that BV Skills runs without the game: the key, the plugin check and breaking each cached position.
package dev.ftb.mods.ftbultimine;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.utils.value.IntValue;
import dev.ftb.mods.ftbultimine.integration.FTBUltiminePlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class FTBUltimine {
    /**
     * The cap is fixed here, whereas FTB Ultimine reads its block limit from its server config.
     */
    public static final int MAX_BLOCKS = 64;
    public static FTBUltimine instance;
    private final Map<UUID, FTBUltiminePlayerData> playerData = new HashMap<>();
    private boolean isBreakingBlock;

    public FTBUltimine() {
        instance = this;
        FTBUltiminePlugin.PLUGINS.clear();
        BlockEvent.BREAK.register(this::blockBroken);
    }

    public FTBUltiminePlayerData getOrCreatePlayerData(Player player) {
        return playerData.computeIfAbsent(player.m_20148_(), id -> new FTBUltiminePlayerData());
    }

    /** The player holds or lets go of the key while looking at a block. */
    public void setKeyPressed(ServerPlayer player, boolean pressed, BlockPos target) {
        FTBUltiminePlayerData data = getOrCreatePlayerData(player);
        data.setPressed(pressed);
        if (pressed) {
            data.updateBlocks(player.m_9236_(), target, MAX_BLOCKS);
        } else {
            data.clearCache();
        }
    }

    private EventResult blockBroken(Level level, BlockPos pos, BlockState state, ServerPlayer player, @Nullable IntValue xp) {
        if (isBreakingBlock) {
            return EventResult.pass();
        }
        FTBUltiminePlayerData data = getOrCreatePlayerData(player);
        if (!data.isPressed() || !data.cachedPositions().contains(pos) || !FTBUltiminePlugin.allowsUltimine(player)) {
            return EventResult.pass();
        }
        isBreakingBlock = true;
        try {
            for (BlockPos cached : List.copyOf(data.cachedPositions())) {
                // Each cached position is destroyed with no exhaustion cost, whereas FTB Ultimine
                // charges exhaustion per block through its config.
                if (!player.gameMode.destroyBlock(cached)) {
                    break;
                }
            }
        } finally {
            isBreakingBlock = false;
        }
        data.clearCache();
        return EventResult.interruptFalse();
    }
}
