// Stand-in for Minecraft's Level, so that BV Skills runs without the game: block states by position, and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Level {
    /** random */
    public final RandomSource f_46441_;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    public Level(boolean clientSide, long seed) {
        this.clientSide = clientSide;
        this.f_46441_ = RandomSource.create(seed);
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getServer */
    @Nullable
    public MinecraftServer m_7654_() {
        // Always null here, even for a server-side level, whereas Minecraft's server level returns
        // its server.
        return null;
    }

    /** getBlockState: air where nothing is set */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60713_(Blocks.f_50016_)) {
            return blocks.remove(pos) != null;
        }
        return !state.equals(blocks.put(pos.m_7949_(), state));
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Adds nothing and returns false, unlike Minecraft, which spawns the entity.
        return false;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
