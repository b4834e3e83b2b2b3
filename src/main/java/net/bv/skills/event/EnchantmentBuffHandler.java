/*
 * Turns skill-granted enchantment buffs into gameplay effects through Forge event handlers.
 * Break-speed events scale mining speed by the player's efficiency buff. Block-break events queue
 * extra configured drops and may refund one point of tool damage. Fishing events roll duplicate,
 * extra-fish and treasure drops, which are spawned near the player. Every buff and ability level
 * comes from the player's skills capability and counts as 0 when the capability is absent, and the
 * fortune path shares PROCESSED_BLOCKS with a task scheduled on the server.
 */
package net.bv.skills.event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.FortuneBlockConfig;
import net.bv.skills.config.SkillEffectConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus through this annotation, so every handler is static and they all
 * share the static PROCESSED_BLOCKS set.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EnchantmentBuffHandler {

    // Positions whose extra drops are still pending on the server thread
    private static final Set<BlockPos> PROCESSED_BLOCKS = new HashSet<>();

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();

        int efficiencyLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getEnchantmentBuff("EFFICIENCY")).orElse(0);

        if (efficiencyLevel <= 0) return;

        // The multiplier grows with the square of the buff: level 1 gives 1 + 2 * 0.08 = 1.16 and
        // level 3 gives 1 + 10 * 0.08 = 1.8. It scales whatever speed earlier handlers already
        // set.
        float speedMultiplier = 1.0f + (efficiencyLevel * efficiencyLevel + 1) * 0.08f;
        event.setNewSpeed(event.getNewSpeed() * speedMultiplier);
    }

    /**
     * Lowest priority, so this runs after other handlers of the break event. Both guards below
     * return before any buff is applied.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() == null) return;
        if (event.getLevel().m_5776_()) return;

        Player player = event.getPlayer();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Block block = state.m_60734_();
        ItemStack tool = player.m_21205_();

        // A position still in the set has extra drops queued. A second break event there before
        // the task runs gets neither fortune drops nor the unbreaking roll.
        if (PROCESSED_BLOCKS.contains(pos)) return;

        handleNaturalFortune(event, player, pos, block, tool);
        handleNaturalUnbreaking(player, tool);
    }

    /**
     * Requires a FortuneBlockConfig entry that names a drop item, a silk touch level of 0 on the
     * tool, a tool suited to the block and a positive FORTUNE buff; any failed check returns
     * without scheduling.
     */
    private static void handleNaturalFortune(BlockEvent.BreakEvent event, Player player, BlockPos pos, Block block, ItemStack tool) {
        FortuneBlockConfig.FortuneBlockData data = FortuneBlockConfig.getFortuneData(block);
        if (data == null || data.dropItem == null) return;

        int silkTouch = EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool);
        if (silkTouch > 0) return;
        if (!player.m_36298_(event.getState())) return; // the block itself drops nothing without the right tool

        int naturalFortune = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getEnchantmentBuff("FORTUNE")).orElse(0);
        if (naturalFortune <= 0) return;

        // The position is added before scheduling so it stays guarded until the task finishes. The
        // finally block removes it even if spawning throws; without that, breaks at this position
        // would be skipped from then on.
        PROCESSED_BLOCKS.add(pos);
        ServerLevel level = (ServerLevel) event.getLevel();

        // Spawn the extra drops after the break has been processed
        level.m_7654_().execute(() -> {
            try {
                spawnExtraDrops(level, pos, data, naturalFortune);
            } finally {
                PROCESSED_BLOCKS.remove(pos);
            }
        });
    }

    /**
     * A roll happens only when the tool passes both checks, the UNBREAKING buff is positive, the
     * current damage value is positive and the configured chance is positive.
     */
    private static void handleNaturalUnbreaking(Player player, ItemStack tool) {
        if (tool.m_41619_() || !tool.m_41763_()) return;

        int unbreakingLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getEnchantmentBuff("UNBREAKING")).orElse(0);
        if (unbreakingLevel <= 0) return;

        if (tool.m_41773_() <= 0) return;

        double refundChance = SkillEffectConfig.miningUnbreakingRefundChance(unbreakingLevel);
        if (refundChance <= 0.0) return;
        // A double in [0,1) below the chance refunds one point: with chance 0.25, a roll of 0.1
        // refunds and a roll of 0.3 does not. Math.max keeps the value from going below 0.
        if (player.m_9236_().m_213780_().m_188500_() < refundChance) {
            tool.m_41721_(Math.max(0, tool.m_41773_() - 1));
        }
    }

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        int lureLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getEnchantmentBuff("LURE")).orElse(0);
        int luckLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getEnchantmentBuff("LUCK_OF_THE_SEA")).orElse(0);
        int doubleRewardsLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getAbilityLevel("double_rewards")).orElse(0);
        int treasureBonusLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getAbilityLevel("treasure_bonus")).orElse(0);

        // Any one positive level is enough to continue, and levels still at 0 yield whatever
        // chance the config gives for 0.
        if (lureLevel <= 0 && luckLevel <= 0 && doubleRewardsLevel <= 0 && treasureBonusLevel <= 0) return;

        RandomSource random = serverLevel.m_213780_();
        List<ItemStack> drops = event.getDrops();
        double duplicateChance = SkillEffectConfig.fishingDoubleRewardsChance(doubleRewardsLevel);
        double extraFishChance = SkillEffectConfig.fishingExtraFishChance(lureLevel);
        // Treasure uses the higher of the two configured chances. A positive luck level guarantees
        // at least one roll even when the treasure bonus gives none.
        double treasureChance = Math.max(SkillEffectConfig.fishingTreasureBonusChance(treasureBonusLevel), SkillEffectConfig.fishingLuckTreasureChance(luckLevel));
        int treasureRolls = Math.max(SkillEffectConfig.fishingTreasureExtraRolls(treasureBonusLevel), luckLevel > 0 ? 1 : 0);

        if (duplicateChance > 0.0) {
            // Each loop walks the original drop list. Bonuses are spawned as separate entities and
            // never added to the list, so one catch can trigger both a duplicate and an extra
            // fish, but a bonus is never rolled again.
            for (ItemStack stack : drops) {
                if (stack.m_41619_()) continue;
                if (random.m_188500_() < duplicateChance) {
                    spawnFishingBonusDrop(serverLevel, player, stack.m_41777_());
                }
            }
        }

        if (extraFishChance > 0.0) {
            for (ItemStack stack : drops) {
                if (stack.m_41619_() || !isFishLike(stack)) continue;
                if (random.m_188500_() < extraFishChance) {
                    spawnFishingBonusDrop(serverLevel, player, stack.m_41777_());
                }
            }
        }

        if (treasureChance > 0.0 && treasureRolls > 0) {
            for (int i = 0; i < treasureRolls; i++) {
                if (random.m_188500_() < treasureChance) {
                    spawnFishingBonusDrop(serverLevel, player, getRandomTreasure(random));
                }
            }
        }
    }

    /**
     * Spawns at the player's position raised by 0.8. The horizontal velocity parts are (r - 0.5) *
     * 0.12, in [-0.06, 0.06), and the vertical part is 0.15 + r * 0.08, in [0.15, 0.23).
     */
    private static void spawnFishingBonusDrop(ServerLevel level, Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        double x = player.m_20185_();
        double y = player.m_20186_() + 0.8;
        double z = player.m_20189_();
        ItemEntity itemEntity = new ItemEntity(level, x, y, z, stack);
        itemEntity.m_32060_();
        itemEntity.m_20334_(
                (level.f_46441_.m_188500_() - 0.5) * 0.12,
                0.15 + level.f_46441_.m_188500_() * 0.08,
                (level.f_46441_.m_188500_() - 0.5) * 0.12
        );
        level.m_7967_(itemEntity);
    }

    private static void spawnExtraDrops(ServerLevel level, BlockPos pos, FortuneBlockConfig.FortuneBlockData data, int naturalFortune) {
        RandomSource random = level.m_213780_();
        // The bound is fortune + 2, and the result is shifted down by one and then clamped.
        // Fortune 2 draws 0..3, shifted to -1..2, giving bonuses 0, 0, 1 or 2, so half of all
        // breaks add nothing.
        int bonusRoll = random.m_188503_(naturalFortune + 2) - 1;
        if (bonusRoll < 0) bonusRoll = 0;

        // A negative fortune_multiplier is treated as 0. Bonus 2 with base_count 1 and multiplier
        // 1.5 gives 3.0, which yields 3 items, and a result of 0 spawns nothing.
        int extraCount = Mth.m_14107_(bonusRoll * data.base_count * Math.max(0.0, data.fortune_multiplier));
        if (extraCount <= 0) return;

        ItemStack extraStack = new ItemStack(data.dropItem, extraCount);

        // Adding 0.5 to each coordinate spawns the drop at the centre of the block cell.
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;

        ItemEntity itemEntity = new ItemEntity(level, x, y, z, extraStack);
        itemEntity.m_32060_();
        level.m_7967_(itemEntity);
    }

    /**
     * Matches by substrings of the registry key. "fish" counts only without "fishing", so
     * tropical_fish matches and fishing_rod does not. Every id in the "tide:" namespace matches.
     */
    private static boolean isFishLike(ItemStack stack) {
        if (stack.m_41619_()) return false;
        var key = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        String id = key.toString();
        return (id.contains("fish") && !id.contains("fishing")) || id.contains("cod") || id.contains("salmon") ||
                id.contains("puffer") || id.contains("tuna") || id.contains("trout") ||
                id.contains("carp") || id.contains("perch") || id.contains("pike") ||
                id.startsWith("tide:");
    }

    private static ItemStack getRandomTreasure(RandomSource random) {
        // The draw is 0..7, so each of the eight branches has a 1 in 8 chance. Cases 5 and 6 give
        // 2 to 4 items, and the default gives 1 or 2.
        return switch (random.m_188503_(8)) {
            case 0 -> new ItemStack(Items.f_42715_);
            case 1 -> new ItemStack(Items.f_42656_);
            case 2 -> new ItemStack(Items.f_42450_);
            case 3 -> new ItemStack(Items.f_42411_);
            case 4 -> new ItemStack(Items.f_42523_);
            case 5 -> new ItemStack(Items.f_42695_, 2 + random.m_188503_(3));
            case 6 -> new ItemStack(Items.f_42696_, 2 + random.m_188503_(3));
            default -> new ItemStack(Items.f_42616_, 1 + random.m_188503_(2));
        };
    }

    /**
     * The tool's enchantment level read through EnchantmentHelper plus the FORTUNE skill buff:
     * tool level 3 with buff 1 returns 4. getTotalEfficiency below sums the same way with the
     * EFFICIENCY buff.
     */
    public static int getTotalFortune(Player player, ItemStack tool) {
        int toolFortune = EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool);
        int naturalFortune = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getEnchantmentBuff("FORTUNE")).orElse(0);
        return toolFortune + naturalFortune;
    }

    public static int getTotalEfficiency(Player player, ItemStack tool) {
        int toolEfficiency = EnchantmentHelper.m_44843_(Enchantments.f_44984_, tool);
        int naturalEfficiency = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getEnchantmentBuff("EFFICIENCY")).orElse(0);
        return toolEfficiency + naturalEfficiency;
    }
}
