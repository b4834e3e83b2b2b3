/*
 * Keeps, per server level, a map from block positions to whether a block was placed by a player or
 * grew naturally, and stores it as saved data under DATA_NAME. Callers obtain the instance through
 * get, record positions with the mark methods, query them with getOrigin and the is methods, and
 * drop them with removeBlock or clearAll. Saving writes one list of position and origin pairs;
 * loading reads that list, or else a list of bare positions under LEGACY_PLAYER_PLACED_KEY, which
 * are all treated as player-placed.
 */
package net.bv.skills.utils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public class PlayerPlacedBlockTracker extends SavedData {
    private static final String DATA_NAME = "skills_player_placed_blocks";
    private static final String TRACKED_BLOCKS_KEY = "TrackedBlocks";
    /**
     * Read only by load; m_7176_ never writes this key.
     */
    private static final String LEGACY_PLAYER_PLACED_KEY = "PlayerPlacedBlocks"; // For migration

    // Enum for different block origins
    public enum BlockOrigin {
        PLAYER_PLACED,     // Player placed this block
        NATURAL_GROWTH     // Grew naturally

        ;

        /**
         * Matching ignores case, and an unrecognised or null value falls back to PLAYER_PLACED, so
         * "natural_growth" gives NATURAL_GROWTH while "foo" gives PLAYER_PLACED.
         */
        public static BlockOrigin fromString(String value) {
            for (BlockOrigin origin : values()) {
                if (origin.name().equalsIgnoreCase(value)) {
                    return origin;
                }
            }
            return PLAYER_PLACED; // Default fallback
        }
    }

    // Map of block positions to their origins
    private final Map<BlockPos, BlockOrigin> trackedBlocks = new HashMap<>();

    /**
     * Only a ServerLevel has this data; its storage is given load to read existing data and the
     * no-argument constructor to make a fresh tracker, keyed by DATA_NAME. Calling with any other
     * Level throws IllegalStateException.
     */
    public static PlayerPlacedBlockTracker get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.m_8895_()
                    .m_164861_(
                            PlayerPlacedBlockTracker::load,
                            PlayerPlacedBlockTracker::new,
                            DATA_NAME
                    );
        }
        throw new IllegalStateException("Cannot get PlayerPlacedBlockTracker on client side!");
    }

    /**
     * Mark a block as player-placed
     */
    public void markAsPlayerPlaced(BlockPos pos) {
        // put replaces any earlier origin at the same position, so a block marked natural and then
        // marked as placed ends up PLAYER_PLACED; the stored key is pos.m_7949_() rather than pos
        // itself.
        trackedBlocks.put(pos.m_7949_(), BlockOrigin.PLAYER_PLACED);
        this.m_77762_();
    }

    /**
     * Mark a block as grown naturally
     */
    public void markAsNaturalGrowth(BlockPos pos) {
        trackedBlocks.put(pos.m_7949_(), BlockOrigin.NATURAL_GROWTH);
        this.m_77762_();
    }

    /**
     * Get the origin type of a block
     */
    public BlockOrigin getOrigin(BlockPos pos) {
        // Returns null for a position that was never marked or has been removed; isTracked tells
        // that case apart.
        return trackedBlocks.get(pos);
    }

    /**
     * Check if block was player-placed
     */
    public boolean isPlayerPlaced(BlockPos pos) {
        // An untracked position gives false here and in isNaturalGrowth, so both can be false at
        // once.
        return trackedBlocks.get(pos) == BlockOrigin.PLAYER_PLACED;
    }

    /**
     * Check if block was grown naturally
     */
    public boolean isNaturalGrowth(BlockPos pos) {
        return trackedBlocks.get(pos) == BlockOrigin.NATURAL_GROWTH;
    }

    /**
     * Check if block is tracked at all
     */
    public boolean isTracked(BlockPos pos) {
        return trackedBlocks.containsKey(pos);
    }

    /**
     * Remove a block from tracking
     */
    public void removeBlock(BlockPos pos) {
        // m_77762_ runs only when the position was actually present, so removing an untracked
        // position changes nothing.
        if (trackedBlocks.remove(pos) != null) {
            this.m_77762_();
        }
    }

    @NotNull
    @Override
    public CompoundTag m_7176_(@NotNull CompoundTag nbt) {
        // Each entry becomes a compound holding the position as a long under "Pos" and the enum
        // constant name under "Origin". The list goes under TRACKED_BLOCKS_KEY, so data saved here
        // always loads through the first branch of load.
        ListTag list = new ListTag();

        for (Map.Entry<BlockPos, BlockOrigin> entry : trackedBlocks.entrySet()) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.m_128356_("Pos", entry.getKey().m_121878_());
            blockTag.m_128359_("Origin", entry.getValue().name());
            list.add(blockTag);
        }

        nbt.m_128365_(TRACKED_BLOCKS_KEY, list);
        return nbt;
    }

    /**
     * The TrackedBlocks list takes priority; the other list is read only when TrackedBlocks is
     * absent or not a list, and when neither key is present the tracker starts empty.
     */
    public static PlayerPlacedBlockTracker load(CompoundTag nbt) {
        PlayerPlacedBlockTracker tracker = new PlayerPlacedBlockTracker();

        // Check new format first (9 = list, 10 = compound)
        if (nbt.m_128425_(TRACKED_BLOCKS_KEY, 9)) {
            ListTag list = nbt.m_128437_(TRACKED_BLOCKS_KEY, 10);

            for (int i = 0; i < list.size(); i++) {
                CompoundTag blockTag = list.m_128728_(i);
                // 4 = long
                if (blockTag.m_128425_("Pos", 4)) {
                    BlockPos pos = BlockPos.m_122022_(blockTag.m_128454_("Pos"));
                    BlockOrigin origin = BlockOrigin.PLAYER_PLACED; // Default

                    // 8 = string
                    if (blockTag.m_128425_("Origin", 8)) {
                        origin = BlockOrigin.fromString(blockTag.m_128461_("Origin"));
                    }

                    tracker.trackedBlocks.put(pos, origin);
                }
            }
        }
        // Handle legacy format for backwards compatibility
        else if (nbt.m_128425_(LEGACY_PLAYER_PLACED_KEY, 9)) {
            ListTag list = nbt.m_128437_(LEGACY_PLAYER_PLACED_KEY, 4);

            for (Tag tag : list) {
                // Elements that are not LongTag are skipped.
                if (tag instanceof LongTag longTag) {
                    BlockPos pos = BlockPos.m_122022_(longTag.m_7046_());
                    // Legacy blocks were all player-placed
                    tracker.trackedBlocks.put(pos, BlockOrigin.PLAYER_PLACED);
                }
            }
        }

        return tracker;
    }

    public int getTrackedBlockCount() {
        return trackedBlocks.size();
    }

    /**
     * Empties the whole map and calls m_77762_ even when it was already empty.
     */
    public void clearAll() {
        trackedBlocks.clear();
        this.m_77762_();
    }
}
