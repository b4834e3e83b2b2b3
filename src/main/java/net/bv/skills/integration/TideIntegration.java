/*
 * Turns fishing catches into skill XP when the Tide mod is present. `init` must run first to set
 * the loaded flag; until then, and whenever Tide is absent, the fishing handler returns at once.
 * For each journal fish among a catch's drops, the handler logs it in Tide's journal and calls
 * `awardXp` up to three times: bonus XP for a new fish, a size bonus for long fish, and a flat
 * base amount. `awardXp` updates the skill capability, applies level rewards, syncs the client and
 * shows progress text. The server tick handler counts down a per-player window during which that
 * progress text is held back after a level-up.
 */
package net.bv.skills.integration;

import com.li64.tide.data.item.TideItemData;
import com.li64.tide.data.player.TidePlayerData;
import com.li64.tide.util.TideUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.util.SkillNotificationHelper;
import net.bv.skills.utils.SkillUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TideIntegration {
    private static final Logger LOGGER = LoggerFactory.getLogger(TideIntegration.class);
    private static boolean TIDE_LOADED = false;
    /**
     * Player UUID mapped to the server ticks left in the post-level-up window; an entry is only
     * added on level-up and only removed by the tick handler.
     */
    private static final Map<UUID, Integer> levelUpMessageTicks = new HashMap<>();
    private static final int MESSAGE_DISPLAY_TIME = 60;

    public static void init() {
        TIDE_LOADED = ModList.get().isLoaded("tide");

        if (TIDE_LOADED) {
            LOGGER.info("Tide 2 detected! Enhanced fishing integration enabled");
        } else {
            LOGGER.info("Tide 2 not found");
        }
    }

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        if (!TIDE_LOADED) return;

        // Only server players are handled, so no XP is given from the client side.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Because the loop sits inside the try, an exception is logged and the rest of that
            // catch's drops earn nothing.
            try {
                // Use Tide's API to get player data
                TidePlayerData tideData = TidePlayerData.getOrCreate(player);

                // We check the drops directly from the event
                for (ItemStack stack : event.getDrops()) {
                    // A skipped stack gets no journal entry and no XP.
                    if (stack.m_41619_()) continue;

                    // Is this a fish that Tide can catalog?
                    if (TideUtils.isJournalFish(stack)) {

                        // Check if they had this fish before catching it
                        boolean alreadyCaught = tideData.isFishUnlocked(stack);

                        // The unlocked state is read before logging the catch, so `alreadyCaught`
                        // describes the journal as it was before this fish.
                        TideUtils.tryLogCatch(stack, player);

                        // Reward: is this a NEW fish in their collection?
                        if (!alreadyCaught) {
                            awardXp(player, "fishing", 50);
                            player.m_213846_(Component.m_237113_("§6* New Fish Logged! §a+50 Bonus XP"));
                        }

                        // Reward: check fish length if present
                        if (TideItemData.FISH_LENGTH.isPresent(stack)) {
                            double length = TideItemData.FISH_LENGTH.getOrDefault(stack, 0.0);
                            if (length >= 100.0) {
                                // The integer cast truncates: a length of 130 gives 130 / 20 =
                                // 6.5, so 6 XP; the 100 threshold means the bonus is at least 5.
                                int sizeBonus = (int) (length / 20);
                                awardXp(player, "fishing", sizeBonus);
                                player.m_213846_(Component.m_237113_("§bLarge Catch! §a+" + sizeBonus + " Size Bonus"));
                            }
                        }

                        // Standard fishing XP
                        awardXp(player, "fishing", 10);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Error in Tide fishing integration", e);
            }
        }
    }

    /**
     * A single call can cross several levels. Rewards are applied for every level crossed (old 3,
     * new 5 applies levels 4 and 5), while the notification lists only the final level's rewards.
     * Server players get a full sync packet on both branches.
     */
    private static void awardXp(Player player, String skillId, int amount) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            int oldLevel = skills.getLevel(skillId);
            boolean leveledUp = skills.addXp(skillId, amount);

            int newXp = skills.getXp(skillId);
            int newLevel = skills.getLevel(skillId);

            if (leveledUp) {
                // `put` replaces any running countdown, restarting it at 60 ticks. A level-up from
                // the 50 XP new-fish bonus therefore hides the progress text for the size and base
                // awards from the same catch.
                levelUpMessageTicks.put(player.m_20148_(), MESSAGE_DISPLAY_TIME);
                List<SkillReward> rewardsAtLevel = RewardManager.getRewards(skillId, newLevel);
                for (int level = oldLevel + 1; level <= newLevel; level++) {
                    RewardManager.applyLevelRewards(player, skillId, level);
                }

                if (player instanceof ServerPlayer serverPlayer) {
                    SkillNotificationHelper.sendLevelUp(serverPlayer, skillId, newLevel, rewardsAtLevel);
                    NetworkHandler.sendToPlayer(new SkillSyncPacket(
                        skills.getAllSkillXp(),
                        skills.getAllSkillLevels(),
                        skills.getAllEnchantmentBuffs(),
                        skills.getAllAbilities()), serverPlayer);
                }
            } else {
                if (player instanceof ServerPlayer serverPlayer) {
                    NetworkHandler.sendToPlayer(new SkillSyncPacket(
                        skills.getAllSkillXp(),
                        skills.getAllSkillLevels(),
                        skills.getAllEnchantmentBuffs(),
                        skills.getAllAbilities()), serverPlayer);
                }

                if (!levelUpMessageTicks.containsKey(player.m_20148_())) {
                    // The remaining XP is the next level's threshold minus the current XP: a
                    // threshold of 200 with 150 XP shows "50 XP until Level" followed by the next
                    // level.
                    int xpForNextLevel = SkillUtils.xpForLevel(skillId, newLevel + 1);
                    int xpNeeded = xpForNextLevel - newXp;

                    player.m_5661_(Component.m_237113_(
                        "§a+" + amount + " XP " +
                        " §8| " +
                        " §7" + xpNeeded + " XP until Level " + (newLevel + 1)), true);
                }
            }
        });
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only in the END phase lowers each entry once per server tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        var iterator = levelUpMessageTicks.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            int newTick = entry.getValue() - 1;
            // Removing through the iterator avoids a ConcurrentModificationException. An entry set
            // to 60 is dropped on its 60th tick.
            if (newTick <= 0) iterator.remove();
            else entry.setValue(newTick);
        }
    }

    /**
     * Returns false until `init` has run.
     */
    public static boolean isLoaded() {
        return TIDE_LOADED;
    }
}
