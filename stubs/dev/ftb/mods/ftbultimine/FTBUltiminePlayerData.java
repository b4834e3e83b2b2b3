// Stand-in for FTB Ultimine's player data, so that BV Skills runs without the game: the key and the cached positions.
package dev.ftb.mods.ftbultimine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class FTBUltiminePlayerData {
    private boolean pressed;
    private List<BlockPos> cachedBlocks = new ArrayList<>();

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean hasCachedPositions() {
        return cachedBlocks != null && !cachedBlocks.isEmpty();
    }

    public List<BlockPos> cachedPositions() {
        return cachedBlocks;
    }

    public void clearCache() {
        cachedBlocks = new ArrayList<>();
    }

    /** Shapeless mining: the touching blocks of the origin's kind, nearest first, up to max. */
    public void updateBlocks(Level level, BlockPos origin, int max) {
        Block block = level.m_8055_(origin).m_60734_();
        List<BlockPos> found = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>(List.of(origin));
        Deque<BlockPos> queue = new ArrayDeque<>(List.of(origin));
        while (!queue.isEmpty() && found.size() < max) {
            BlockPos pos = queue.poll();
            found.add(pos);
            for (int[] d : new int[][]{{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}}) {
                BlockPos next = pos.m_7918_(d[0], d[1], d[2]);
                if (level.m_8055_(next).m_60713_(block) && seen.add(next)) {
                    queue.add(next);
                }
            }
        }
        cachedBlocks = found;
    }
}
