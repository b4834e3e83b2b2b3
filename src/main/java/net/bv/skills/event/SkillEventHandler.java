/*
 * Awards skill XP for breaking blocks, harvesting crops (including right-click harvesting when a
 * supported mod is loaded) and fishing, and applies the farming ability effects. Block placements
 * by players are recorded in PlayerPlacedBlockTracker, and breaks consult it so that place and
 * break cycles pay no XP. Crop growth events mark new segments of stacked farm blocks as natural
 * growth so they still pay. Every XP gain in this class goes through awardXp, which adds XP via
 * the player capability, applies level rewards, sends a SkillSyncPacket and shows a progress
 * message. That message is held back while a level-up countdown in the static levelUpMessageTicks
 * map is running; onServerTick counts it down.
 */
package net.bv.skills.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.bv.skills.SkillsMod;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.SkillEffectConfig;
import net.bv.skills.integration.UltimineIntegration;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;
import net.bv.skills.util.SkillNotificationHelper;
import net.bv.skills.utils.PlayerPlacedBlockTracker;
import net.bv.skills.utils.SkillUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemGrownBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles events related to skill experience
 */
public class SkillEventHandler {
    /**
     * Uses the SkillsMod class as the logger category, so these entries share the mod's main
     * logger name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillsMod.class);
    /**
     * Keyed by player UUID; while a player has an entry, awardXp skips the per-gain action-bar
     * message so a level-up notification is not overwritten. onServerTick decrements each value
     * once per server tick and drops it at zero.
     */
    private static final Map<UUID, Integer> levelUpMessageTicks = new HashMap<>();
    /**
     * Number of server ticks the per-gain message stays suppressed after a level-up, counted by
     * onServerTick.
     */
    private static final int MESSAGE_DISPLAY_TIME = 60;
    /**
     * One-shot markers held in memory only: onBlockBreak removes a position on its next break
     * there and, if it was present, skips all XP for that break whatever block it is.
     */
    private static final Set<BlockPos> NO_XP_BLOCKS = new HashSet<>();
    /**
     * Computed once in the static initializer; when false, onRightClickBlock returns immediately.
     */
    private static final boolean hasRightClickHarvestMod;
    private static final boolean hasTideMod;

    static {
        // Any one of these four mod ids is enough to turn on the right-click harvesting XP path.
        hasRightClickHarvestMod = ModList.get().isLoaded("rightclickharvest") ||
                ModList.get().isLoaded("croptopia") ||
                ModList.get().isLoaded("simplefarming") ||
                ModList.get().isLoaded("harvestcraft");

        if (hasRightClickHarvestMod) {
            LOGGER.info("Right-click harvest mod detected, enabling right-click farming XP");
        }

        hasTideMod = ModList.get().isLoaded("tide");
        if (hasTideMod) {
            LOGGER.info("Tide 2 mod detected, enabling Tide fishing integration");
        }
    }

    /**
     * Mark a block position as one that should not give XP if harvested
     * 
     * @param pos The block position
     */
    public static void markNoXpForBlock(BlockPos pos) {
        // Adding a position twice keeps a single entry, so only the next break there is skipped.
        NO_XP_BLOCKS.add(pos);
    }

    /**
     * Tracks blocks placed by players by recording their positions.
     * If a block is later broken at the same position, it is not counted for XP.
     *
     * This prevents XP farming through place/break cycles for the same block.
     */
    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        Level level = (Level) event.getLevel();
        if (level.m_5776_())
            return;

        // Only placements by a Player are recorded; blocks placed by other entities stay untracked
        // and still pay XP when broken.
        if (event.getEntity() instanceof Player) {
            PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);
            tracker.markAsPlayerPlaced(event.getPos());
        }
    }

    /**
     * After a growth step of a stacked farm block, marks the position as natural growth if the
     * column below it reaches a tracked segment. The column break handler then pays for that
     * segment and forgets it. Example: a segment placed by a player at y=64 is tracked; when y=65
     * grows, the walk starts at 65 (untracked), moves to 64 (tracked) and marks 65. Growth in
     * columns with no tracked segment below is left untracked, which also pays.
     */
    @SubscribeEvent
    public void onCropGrow(BlockEvent.CropGrowEvent.Post event) {
        Level level = (Level) event.getLevel();
        if (level.m_5776_())
            return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Block block = state.m_60734_();

        if (!isInstantPlaceFarmBlock(block)) {
            return;
        }

        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);

        // A position that already has an origin keeps it; re-marking could turn a player-placed
        // segment into a paying one.
        if (tracker.isTracked(pos)) {
            return;
        }

        // Passing first=true with pos and state as the broken position makes the walk use the
        // event's state for its first step instead of a world lookup.
        if (hasTrackedBlockBelow(level, tracker, pos, block, true, pos, state)) {
            tracker.markAsNaturalGrowth(pos);
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        BlockPos pos = event.getPos();
        Level level = (Level) event.getLevel();
        BlockState state = event.getState();
        Block block = state.m_60734_();

        if (level.m_5776_())
            return;
        // remove returns true only if the marker was present, so this both tests and consumes it.
        if (NO_XP_BLOCKS.remove(pos))
            return;

        // Tracking removal is deferred to the end through shouldRemoveTracking so that the mining
        // check below still sees the player-placed flag the farming check saw.
        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);
        boolean shouldRemoveTracking = false;

        // Farming pays only when the block has a positive XP value and isFullyGrown accepts it.
        // Age-based crops pay no matter who planted them. Stacked farm blocks are handed to the
        // column handler. Any other mature block pays only if it was not player-placed.
        Skill farmingSkill = SkillRegistry.getSkill("farming");
        if (farmingSkill != null) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            int farmingXp = farmingSkill.getXpValue(blockId.toString());
            if (farmingXp > 0 && isFullyGrown(state)) {
                if (isCrop(block)) {
                    awardXp(player, "farming", farmingXp);
                    handleFarmingRewardProcs(player, state, pos);
                } else if (isInstantPlaceFarmBlock(block)) {
                    handleInstantPlaceFarmColumnBreak(player, level, pos, state, block, farmingXp);
                } else {
                    // A player-placed non-crop block gives no farming XP and loses its tracking
                    // entry, so a later natural block at that position counts again.
                    if (tracker.isPlayerPlaced(pos)) {
                        shouldRemoveTracking = true;
                    } else {
                        awardXp(player, "farming", farmingXp);
                        handleFarmingRewardProcs(player, state, pos);
                    }
                }
            }
        }

        // Crops and stacked farm blocks are excluded, so they can earn only farming XP. A block
        // outside those groups with XP values in both skills can earn both farming and mining XP
        // on the same break.
        Skill miningSkill = SkillRegistry.getSkill("mining");
        if (miningSkill != null) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            int miningXp = miningSkill.getXpValue(blockId.toString());

            if (miningXp > 0 && !isInstantPlaceFarmBlock(block) && !isCrop(block)) {
                if (tracker.isPlayerPlaced(pos)) {
                    shouldRemoveTracking = true;
                } else if (!UltimineIntegration.shouldSkipXp(pos)) {
                    awardXp(player, "mining", miningXp);
                }
            }
        }

        if (shouldRemoveTracking) {
            tracker.removeBlock(pos);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, and only on the server side.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (event.player.m_9236_().m_5776_()) {
            return;
        }

        Player player = event.player;
        int growthLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("growth_speed"))
                .orElse(0);

        // Players with no growth_speed ability, or no skills capability, cost nothing beyond this
        // lookup.
        if (growthLevel <= 0) {
            return;
        }

        // The interval must be positive, since the modulo below would throw ArithmeticException on
        // zero. With an interval of 20, the sampling runs on every twentieth value of the player's
        // f_19797_ counter.
        int interval = SkillEffectConfig.farmingGrowthIntervalTicks(growthLevel);
        if (player.f_19797_ % interval != 0) {
            return;
        }

        RandomSource random = player.m_9236_().m_213780_();
        int attempts = SkillEffectConfig.farmingGrowthAttempts(growthLevel);
        int radius = SkillEffectConfig.farmingGrowthRadius(growthLevel);
        double procChance = SkillEffectConfig.farmingGrowthProcChance(growthLevel);

        for (int i = 0; i < attempts; i++) {
            // Each horizontal offset subtracts radius from a draw bounded by 2*radius+1, so radius
            // 3 gives offsets from -3 to 3 around the player. The vertical offset spans one block
            // below to one above.
            BlockPos samplePos = player.m_20183_().m_7918_(
                    random.m_188503_((radius * 2) + 1) - radius,
                    random.m_188503_(3) - 1,
                    random.m_188503_((radius * 2) + 1) - radius);
            // The state is read fresh on each attempt, so if two attempts hit the same crop it can
            // advance twice in one pass.
            BlockState state = player.m_9236_().m_8055_(samplePos);

            if (!isGrowableCrop(state)) {
                continue;
            }

            // Each sampled crop advances with probability procChance, rolled independently per
            // attempt.
            if (random.m_188500_() < procChance) {
                advanceCropOneStage(player.m_9236_(), samplePos, state);
            }
        }
    }

    /**
     * Checks the age properties in a fixed order. A state with the CropBlock age property on a
     * block that is not a CropBlock is judged against a default maximum of 7. A CropBlock whose
     * m_7419_ returns 3 counts as mature at age 3. The listed blocks without an age are always
     * mature, and anything else returns false, so it never earns farming XP.
     */
    private boolean isFullyGrown(BlockState state) {
        Block block = state.m_60734_();

        if (state.m_61138_(CropBlock.f_52244_)) {
            int age = state.m_61143_(CropBlock.f_52244_);
            int maxAge = 7;
            if (block instanceof CropBlock cropBlock) {
                maxAge = cropBlock.m_7419_();
            }
            return age >= maxAge;
        }

        if (state.m_61138_(NetherWartBlock.f_54967_)) {
            return state.m_61143_(NetherWartBlock.f_54967_) >= 3;
        }

        if (state.m_61138_(SweetBerryBushBlock.f_57244_)) {
            return state.m_61143_(SweetBerryBushBlock.f_57244_) >= 3;
        }

        if (state.m_61138_(CocoaBlock.f_51736_)) {
            return state.m_61143_(CocoaBlock.f_51736_) >= 2;
        }

        if (block instanceof StemGrownBlock || block == Blocks.f_50072_ || block == Blocks.f_50073_
                || block == Blocks.f_50130_ || block == Blocks.f_50128_ || block == Blocks.f_50571_
                || block == Blocks.f_50575_ || block == Blocks.f_50491_) {
            return true;
        }

        return false;
    }

    /**
     * The four age-based families; onBlockBreak pays these without a placement check because they
     * must reach full age first.
     */
    private boolean isCrop(Block block) {
        return block instanceof CropBlock ||
                block instanceof NetherWartBlock ||
                block instanceof SweetBerryBushBlock ||
                block instanceof CocoaBlock;
    }

    /**
     * Routes breaks to the column handler and keeps these blocks out of mining XP and onCropGrow's
     * filter.
     */
    private boolean isInstantPlaceFarmBlock(Block block) {
        // Instant-placed blocks like sugar cane, cactus, bamboo
        return block == Blocks.f_50130_ ||
                block == Blocks.f_50128_ ||
                block == Blocks.f_50571_ ||
                block == Blocks.f_50575_;
    }

    /**
     * Walks down from the block below pos through contiguous segments of the same block. It
     * returns true at the first tracked one and false at the first different block.
     */
    private boolean isAboveTrackedFarmStack(Level level, PlayerPlacedBlockTracker tracker, BlockPos pos, Block block) {
        BlockPos cursor = pos.m_7495_();
        while (true) {
            BlockState state = level.m_8055_(cursor);
            if (!state.m_60713_(block)) {
                return false;
            }
            if (tracker.isTracked(cursor)) {
                return true;
            }
            cursor = cursor.m_7495_();
        }
    }

    /**
     * Walks upward from the broken position through every contiguous segment of the same block and
     * counts the ones that pay. A PLAYER_PLACED segment pays nothing, a NATURAL_GROWTH segment
     * pays, and an untracked segment pays in both remaining branches. Example: placed at 64,
     * natural at 65, untracked at 66; breaking 64 pays 2 * farmingXp and clears tracking for 64
     * and 65. Reward procs roll once per break, not per segment. The caller ignores the returned
     * count.
     */
    private int handleInstantPlaceFarmColumnBreak(Player player, Level level, BlockPos brokenPos,
            BlockState brokenState, Block block, int farmingXp) {
        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);
        int xpSegments = 0;
        List<BlockPos> trackedBlocksToRemove = new ArrayList<>();

        BlockPos cursor = brokenPos;
        boolean first = true;

        while (true) {
            // The first position uses the event's state rather than a world lookup; every segment
            // above is read from the level.
            BlockState cursorState = first ? brokenState : level.m_8055_(cursor);
            if (!cursorState.m_60713_(block)) {
                break;
            }

            PlayerPlacedBlockTracker.BlockOrigin origin = tracker.getOrigin(cursor);

            if (origin == PlayerPlacedBlockTracker.BlockOrigin.PLAYER_PLACED) {
                trackedBlocksToRemove.add(cursor.m_7949_());
            } else if (origin == PlayerPlacedBlockTracker.BlockOrigin.NATURAL_GROWTH) {
                xpSegments++;
                trackedBlocksToRemove.add(cursor.m_7949_());
            } else if (hasTrackedBlockBelow(level, tracker, cursor, block, first, brokenPos, brokenState)) {
                xpSegments++;
            } else {
                xpSegments++;
            }

            first = false;
            cursor = cursor.m_7494_();
        }

        // Removal waits until the walk ends so that getOrigin and hasTrackedBlockBelow see the
        // tracker unchanged for every segment.
        for (BlockPos trackedPos : trackedBlocksToRemove) {
            tracker.removeBlock(trackedPos);
        }

        // A column made only of player-placed segments gives no XP and no reward procs.
        if (xpSegments > 0) {
            awardXp(player, "farming", farmingXp * xpSegments);
            handleFarmingRewardProcs(player, brokenState, brokenPos);
        }

        return xpSegments;
    }

    /**
     * Unlike isAboveTrackedFarmStack, the walk starts at pos itself. The event's brokenState
     * replaces the world lookup only on the first step, and only when that step is brokenPos. It
     * returns true at the first tracked segment of the same block and false at the first different
     * block.
     */
    private boolean hasTrackedBlockBelow(Level level, PlayerPlacedBlockTracker tracker, BlockPos pos, Block block,
                                         boolean first, BlockPos brokenPos, BlockState brokenState) {
        BlockPos below = pos;
        boolean currentFirst = first;

        while (true) {
            BlockState belowState = currentFirst && below.equals(brokenPos) ? brokenState : level.m_8055_(below);
            if (!belowState.m_60713_(block)) {
                return false;
            }
            if (tracker.isTracked(below)) {
                return true;
            }
            currentFirst = false;
            below = below.m_7495_();
        }
    }

    /**
     * Only states with one of the four age properties are sampled by the growth tick. The stacked
     * farm blocks are never boosted.
     */
    private boolean isGrowableCrop(BlockState state) {
        return state.m_61138_(CropBlock.f_52244_)
                || state.m_61138_(NetherWartBlock.f_54967_)
                || state.m_61138_(SweetBerryBushBlock.f_57244_)
                || state.m_61138_(CocoaBlock.f_51736_);
    }

    /**
     * Raises the age by one, capped at the same maxima isFullyGrown uses, so a mature crop is left
     * unchanged. A state with the CropBlock age property on a block that is not a CropBlock
     * matches no branch and is left as it is.
     */
    private void advanceCropOneStage(Level level, BlockPos pos, BlockState state) {
        Block block = state.m_60734_();

        if (state.m_61138_(CropBlock.f_52244_) && block instanceof CropBlock cropBlock) {
            int age = state.m_61143_(CropBlock.f_52244_);
            if (age < cropBlock.m_7419_()) {
                level.m_7731_(pos, state.m_61124_(CropBlock.f_52244_, age + 1), 3);
            }
            return;
        }

        if (state.m_61138_(NetherWartBlock.f_54967_)) {
            int age = state.m_61143_(NetherWartBlock.f_54967_);
            if (age < 3) {
                level.m_7731_(pos, state.m_61124_(NetherWartBlock.f_54967_, age + 1), 3);
            }
            return;
        }

        if (state.m_61138_(SweetBerryBushBlock.f_57244_)) {
            int age = state.m_61143_(SweetBerryBushBlock.f_57244_);
            if (age < 3) {
                level.m_7731_(pos, state.m_61124_(SweetBerryBushBlock.f_57244_, age + 1), 3);
            }
            return;
        }

        if (state.m_61138_(CocoaBlock.f_51736_)) {
            int age = state.m_61143_(CocoaBlock.f_51736_);
            if (age < 2) {
                level.m_7731_(pos, state.m_61124_(CocoaBlock.f_51736_, age + 1), 3);
            }
        }
    }

    /**
     * The bonus yield and golden crop rolls are independent, so one harvest can drop both. The
     * state passed in is the harvested state, which picks the item.
     */
    private void handleFarmingRewardProcs(Player player, BlockState state, BlockPos pos) {
        if (player.m_9236_().m_5776_()) {
            return;
        }

        int yieldLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("bonus_yield"))
                .orElse(0);
        int goldenLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("golden_crop"))
                .orElse(0);
        RandomSource random = player.m_9236_().m_213780_();

        if (yieldLevel > 0) {
            double chance = SkillEffectConfig.farmingBonusYieldChance(yieldLevel);
            if (random.m_188500_() < chance) {
                ItemStack extra = getBonusYieldDrop(state.m_60734_(), random, yieldLevel);
                if (!extra.m_41619_()) {
                    dropStack(player.m_9236_(), pos, extra);
                }
            }
        }

        if (goldenLevel > 0) {
            double chance = SkillEffectConfig.farmingGoldenCropChance(goldenLevel);
            if (random.m_188500_() < chance) {
                ItemStack special = getGoldenCropReward(state.m_60734_());
                if (!special.m_41619_()) {
                    dropStack(player.m_9236_(), pos, special);
                }
            }
        }
    }

    private ItemStack getBonusYieldDrop(Block block, RandomSource random, int level) {
        int min = SkillEffectConfig.farmingBonusYieldExtraMin(level);
        int max = SkillEffectConfig.farmingBonusYieldExtraMax(level);
        // The count is drawn from min to max inclusive; min 1 and max 3 gives 1 + a draw bounded
        // by 3, that is 1 to 3. When min >= max the count is fixed at min.
        int count = min >= max ? min : min + random.m_188503_(max - min + 1);

        if (block == Blocks.f_50092_) {
            return new ItemStack(Items.f_42405_, count);
        }
        if (block == Blocks.f_50249_) {
            return new ItemStack(Items.f_42619_, count);
        }
        if (block == Blocks.f_50250_) {
            return new ItemStack(Items.f_42620_, count);
        }
        if (block == Blocks.f_50444_) {
            return new ItemStack(Items.f_42732_, count);
        }
        if (block == Blocks.f_50200_) {
            return new ItemStack(Items.f_42588_, count);
        }
        if (block == Blocks.f_50685_) {
            return new ItemStack(Items.f_42780_, count);
        }
        if (block == Blocks.f_50262_) {
            return new ItemStack(Items.f_42533_, count);
        }
        if (block == Blocks.f_50133_) {
            // This block always drops at least one item, even when the drawn count is 0.
            return new ItemStack(Items.f_42046_, Math.max(1, count));
        }
        if (block == Blocks.f_50186_) {
            // This block drops twice the drawn count with a floor of 2: a count of 0 gives 2, and
            // 3 gives 6.
            return new ItemStack(Items.f_42575_, Math.max(2, count * 2));
        }
        if (block == Blocks.f_50130_) {
            return new ItemStack(Items.f_41909_, count);
        }
        if (block == Blocks.f_50128_) {
            return new ItemStack(Items.f_41982_, count);
        }
        if (block == Blocks.f_50571_) {
            return new ItemStack(Items.f_41911_, count);
        }
        if (block == Blocks.f_50072_) {
            return new ItemStack(Items.f_41952_, count);
        }
        if (block == Blocks.f_50073_) {
            return new ItemStack(Items.f_41953_, count);
        }
        // Unlisted blocks return the fallback stack; callers test it with m_41619_ and drop
        // nothing.
        return ItemStack.f_41583_;
    }

    /**
     * Each listed block maps to one fixed item, two of them to a stack of two; the count does not
     * depend on ability level.
     */
    private ItemStack getGoldenCropReward(Block block) {
        if (block == Blocks.f_50249_) {
            return new ItemStack(Items.f_42677_);
        }
        if (block == Blocks.f_50250_) {
            return new ItemStack(Items.f_42674_);
        }
        if (block == Blocks.f_50092_) {
            return new ItemStack(Items.f_42406_);
        }
        if (block == Blocks.f_50444_) {
            return new ItemStack(Items.f_42734_);
        }
        if (block == Blocks.f_50186_) {
            return new ItemStack(Items.f_42546_);
        }
        if (block == Blocks.f_50685_) {
            return new ItemStack(Items.f_151079_, 2);
        }
        if (block == Blocks.f_50262_) {
            return new ItemStack(Items.f_42572_, 2);
        }
        return ItemStack.f_41583_;
    }

    private void dropStack(Level level, BlockPos pos, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        // Spawns the item at the centre of the block, offset 0.5 on each axis.
        ItemEntity itemEntity = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, stack);
        itemEntity.m_32060_();
        level.m_7967_(itemEntity);
    }

    /**
     * The state is read before the click takes effect, so only crops that are fully grown at that
     * moment qualify.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!hasRightClickHarvestMod) {
            return;
        }

        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();

        Skill farmingSkill = SkillRegistry.getSkill("farming");
        if (farmingSkill == null) {
            return;
        }

        if (isFullyGrown(state) && isCrop(block)) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            int farmingXp = farmingSkill.getXpValue(blockId.toString());

            if (farmingXp > 0 && !level.m_5776_()) {
                // Only once the harvest mod has harvested the crop, not for every click on it
                level.m_7654_().execute(() -> {
                    if (!isFullyGrown(level.m_8055_(pos))) {
                        awardXp(player, "farming", farmingXp);
                        handleFarmingRewardProcs(player, state, pos);
                    }
                });
            }
        }
    }

    /**
     * Each non-empty caught stack pays its item's XP value times the stack count; a value of 5 on
     * a stack of 3 gives 15. Items with no positive value give nothing.
     */
    @SubscribeEvent
    public void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        Level level = player.m_9236_();
        if (level.m_5776_()) {
            return;
        }

        Skill fishingSkill = SkillRegistry.getSkill("fishing");
        if (fishingSkill == null) {
            return;
        }

        List<ItemStack> drops = event.getDrops();
        for (ItemStack stack : drops) {
            if (stack.m_41619_()) {
                continue;
            }

            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            int xp = fishingSkill.getXpValue(itemId.toString());

            if (xp > 0) {
                awardXp(player, "fishing", xp * stack.m_41613_());
                LOGGER.debug("Awarded {} fishing XP for catching {}", xp * stack.m_41613_(), itemId);
            }
        }
    }

    /**
     * Counts down every level-up suppression entry once per server tick. A value of 60 disappears
     * after 60 ticks, and entries for players who have left are removed the same way.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;

        Iterator<Map.Entry<UUID, Integer>> iterator = levelUpMessageTicks.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            int newTick = entry.getValue() - 1;

            if (newTick <= 0) {
                iterator.remove();
            } else {
                entry.setValue(newTick);
            }
        }
    }

    /**
     * Does nothing when the player has no skills capability. Both outcomes send a full
     * SkillSyncPacket to server players.
     */
    private void awardXp(Player player, String skillId, int amount) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            int oldLevel = skills.getLevel(skillId);
            boolean leveledUp = skills.addXp(skillId, amount);
            int newXp = skills.getXp(skillId);
            int newLevel = skills.getLevel(skillId);

            if (leveledUp) {
                levelUpMessageTicks.put(player.m_20148_(), MESSAGE_DISPLAY_TIME);
                List<SkillReward> rewardsAtLevel = RewardManager.getRewards(skillId, newLevel);

                // Applies rewards for every level crossed, not just the last: going from 4 to 6
                // applies the rewards for levels 5 and 6. The notification lists only the rewards
                // fetched for the final level.
                for (int level = oldLevel + 1; level <= newLevel; level++) {
                    RewardManager.applyLevelRewards(player, skillId, level);
                }
                if (player instanceof ServerPlayer serverPlayer) {
                    SkillNotificationHelper.sendLevelUp(serverPlayer, skillId, newLevel, rewardsAtLevel);
                    NetworkHandler.sendToPlayer(
                            new SkillSyncPacket(
                                    skills.getAllSkillXp(),
                                    skills.getAllSkillLevels(),
                                    skills.getAllEnchantmentBuffs(),
                                    skills.getAllAbilities()),
                            serverPlayer);
                }
            } else {
                if (player instanceof ServerPlayer serverPlayer) {
                    NetworkHandler.sendToPlayer(
                            new SkillSyncPacket(
                                    skills.getAllSkillXp(),
                                    skills.getAllSkillLevels(),
                                    skills.getAllEnchantmentBuffs(),
                                    skills.getAllAbilities()),
                            serverPlayer);
                }

                // While a level-up countdown is running, XP still syncs but the progress message
                // is skipped.
                if (levelUpMessageTicks.containsKey(player.m_20148_())) {
                    return;
                }

                // The amount shown is xpForLevel for the next level minus getXp. For example, 500
                // minus 430 shows "70 XP until Level" followed by newLevel + 1.
                int xpForNextLevel = SkillUtils.xpForLevel(skillId, newLevel + 1);
                int xpNeeded = xpForNextLevel - newXp;

                player.m_5661_(Component.m_237113_("§a+" + amount + " XP  §8|  §7" + xpNeeded +
                        " XP until Level " + (newLevel + 1)), true);
            }
        });
    }

}
