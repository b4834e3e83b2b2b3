/*
 * Turns skill progress into player feedback: sendLevelUp and sendRewardUnlocked each build a toast
 * with the ModularToasts builder, hand it to ModularToastsAPI.notify, then send one or two
 * colour-coded text lines to the same player. Both share the private formatters for skill names,
 * icons and reward titles, so a change to any formatter shows up in both the toast and the text.
 * The class holds no state, cannot be instantiated, and every method is static.
 */
package net.bv.skills.util;

import com.fishguy129.modulartoasts.api.ModularToastsAPI;
import com.fishguy129.modulartoasts.api.Notification;
import com.fishguy129.modulartoasts.api.NotificationDisplay;
import com.fishguy129.modulartoasts.api.Notifications;

import java.util.List;
import java.util.stream.Collectors;

import net.bv.skills.reward.AbilityUnlockReward;
import net.bv.skills.reward.CommandReward;
import net.bv.skills.reward.EnchantmentBuffReward;
import net.bv.skills.reward.ItemReward;
import net.bv.skills.reward.MoneyReward;
import net.bv.skills.reward.SkillReward;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Helper class for sending skill-related notifications.
 */
public final class SkillNotificationHelper {

    private SkillNotificationHelper() {}

    /**
     * Sends a level-up notification to the player.
     *
     * @param player the player to notify (must be a server player)
     * @param skillId the skill that leveled up
     * @param newLevel the new level reached
     * @param rewards the rewards unlocked at this level (may be null or empty)
     */
    public static void sendLevelUp(ServerPlayer player, String skillId, int newLevel, List<SkillReward> rewards) {
        // Computed once and reused for both the toast value and the optional second text line;
        // null means there are no rewards. With null or empty rewards at level 5 the value is just
        // "Lv 5" and only one text line is sent, while two rewards give "Lv 5 | Double Drops,
        // Mining Speed II".
        String rewardSummary = buildRewardSummary(rewards);

        // The toast message uses the formatted skill name, and the icon goes through the same
        // lowercase lookup, so "MINING" and "mining" get the same name and icon.
        Notification notification = Notifications.customBuilder()
                .title("Skill Up!")
                .message(getSkillDisplayName(skillId))
                .value(rewardSummary != null ? "Lv " + newLevel + " | " + rewardSummary : "Lv " + newLevel)
                .icon(getSkillIcon(skillId))
                .ticks(80) // 4 seconds
                .colors(
                        0xFFE3B341, // Accent border (gold)
                        0xCC0B0F14, // Background (dark)
                        0xFFFFFFFF, // Title (white)
                        0xFFE6E6E6, // Message (light gray)
                        0xFF2B2B2B  // Value background (dark)
                )
                .sound(SoundEvents.f_12275_)
                .mergeable(true)
                .display(new NotificationDisplay(
                        NotificationDisplay.Anchor.TOP_CENTER,
                        3,
                        6,
                        true
                ))
                .build();

        ModularToastsAPI.notify(player, notification);

        // Also send chat message
        player.m_213846_(Component.m_237113_(
                "§6§l[Skill Up] §e" + getSkillDisplayName(skillId) +
                " §7reached §aLevel " + newLevel));

        // The rewards line is sent only when buildRewardSummary returned a non-null summary,
        // matching the choice made for the toast value above.
        if (rewardSummary != null) {
            player.m_213846_(Component.m_237113_("§8[§dRewards§8] §e" + rewardSummary));
        }
    }

    /**
     * Sends a notification for a specific reward unlock.
     *
     * @param player the player to notify
     * @param skillId the skill that unlocked the reward
     * @param level the level at which the reward was unlocked
     * @param reward the reward that was unlocked
     */
    public static void sendRewardUnlocked(ServerPlayer player, String skillId, int level, SkillReward reward) {
        // Unlike sendLevelUp, the toast message is the reward title and the value names the source
        // skill and level, e.g. "From Mining Lv 10"; the icon comes from getRewardIcon. reward
        // must not be null, since getRewardTitle would then reach reward.getDescription().
        Notification notification = Notifications.customBuilder()
                .title("Reward Unlocked!")
                .message(getRewardTitle(reward))
                .value("From " + getSkillDisplayName(skillId) + " Lv " + level)
                .icon(getRewardIcon(reward))
                .ticks(80) // 4 seconds
                .colors(
                        0xFFB96CFF, // Accent border (purple)
                        0xCC0B0F14, // Background (dark)
                        0xFFFFFFFF, // Title (white)
                        0xFFEAE2FF, // Message (pale purple)
                        0xFF2B2B2B  // Value background (dark)
                )
                .sound(SoundEvents.f_11871_)
                .mergeable(true)
                .display(new NotificationDisplay(
                        NotificationDisplay.Anchor.TOP_CENTER,
                        3,
                        7,
                        true
                ))
                .build();

        // A single text line follows the toast, built from the same title and skill name as the
        // toast.
        ModularToastsAPI.notify(player, notification);

        // Also send chat message
        player.m_213846_(Component.m_237113_(
                "§8[§dReward§8] §e" + getRewardTitle(reward) +
                " §7from §b" + getSkillDisplayName(skillId) + " §7Lv §a" + level));
    }

    /**
     * Builds a short summary of rewards for display.
     */
    public static String buildRewardSummary(List<SkillReward> rewards) {
        // Null or empty input yields null rather than an empty string; sendLevelUp tests for null
        // to choose the toast value format and to decide whether to send the rewards line.
        if (rewards == null || rewards.isEmpty()) return null;

        // Titles are joined in list order with ", " and duplicates are kept, e.g. an ability named
        // "Double Drops" followed by a MINING_SPEED buff at level 2 gives "Double Drops, Mining
        // Speed II".
        return rewards.stream()
                .map(SkillNotificationHelper::getRewardTitle)
                .collect(Collectors.joining(", "));
    }

    /**
     * Gets a human-readable title for a reward.
     */
    public static String getRewardTitle(SkillReward reward) {
        // Type checks run in order and the first match wins; a buff combines its formatted enum
        // constant name with a numeral, e.g. MINING_SPEED at level 3 becomes "Mining Speed III".
        if (reward instanceof EnchantmentBuffReward buffReward) {
            return formatBuffName(buffReward.getBuffType().name()) + " " + romanNumeral(buffReward.getLevel());
        } else if (reward instanceof AbilityUnlockReward abilityReward) {
            return abilityReward.getName();
        } else if (reward instanceof ItemReward itemReward) {
            return itemReward.getDescription();
        } else if (reward instanceof CommandReward commandReward) {
            return commandReward.getDisplayName();
        } else if (reward instanceof MoneyReward moneyReward) {
            return moneyReward.getDisplayName();
        }
        // Any reward type not matched above falls back to getDescription; a null reward fails
        // every instanceof test and also lands here.
        return reward.getDescription();
    }

    /**
     * Picks a fixed item per reward type, tested in the same order as getRewardTitle; only
     * ItemReward derives its icon from the reward's own data.
     */
    private static ItemStack getRewardIcon(SkillReward reward) {
        if (reward instanceof EnchantmentBuffReward) {
            return new ItemStack(Items.f_42690_);
        } else if (reward instanceof AbilityUnlockReward) {
            return new ItemStack(Items.f_42686_);
        } else if (reward instanceof ItemReward itemReward) {
            try {
                // The reward's item id string is parsed and looked up in the item registry; a null
                // parse result or any exception falls through to the fixed stack below, so a
                // malformed id does not stop the notification.
                ResourceLocation itemLoc = ResourceLocation.m_135820_(itemReward.getItemId());
                if (itemLoc != null) {
                    return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(itemLoc));
                }
            } catch (Exception ignored) {}
            return new ItemStack(Items.f_42009_);
        } else if (reward instanceof MoneyReward) {
            return new ItemStack(Items.f_42616_);
        } else if (reward instanceof CommandReward) {
            return new ItemStack(Items.f_42516_);
        }
        // Reward types not listed above get this default icon.
        return new ItemStack(Items.f_42517_);
    }

    private static String getSkillDisplayName(String skillId) {
        // Null or blank ids stop here, which also keeps charAt(0) below from failing on an empty
        // string.
        if (skillId == null || skillId.isBlank()) return "Unknown Skill";

        // Matching is case-insensitive for the three listed skills, so "MINING" gives "Mining";
        // any other id only has its first character upper-cased and keeps the rest as written,
        // e.g. "woodCutting" gives "WoodCutting".
        return switch (skillId.toLowerCase()) {
            case "mining" -> "Mining";
            case "fishing" -> "Fishing";
            case "farming" -> "Farming";
            default -> Character.toUpperCase(skillId.charAt(0)) + skillId.substring(1);
        };
    }

    private static ItemStack getSkillIcon(String skillId) {
        // Null falls back to the same icon as unknown ids; an empty string is not checked here but
        // also reaches the default branch.
        if (skillId == null) return new ItemStack(Items.f_42612_);

        return switch (skillId.toLowerCase()) {
            case "mining" -> new ItemStack(Items.f_42385_);
            case "fishing" -> new ItemStack(Items.f_42523_);
            case "farming" -> new ItemStack(Items.f_42405_);
            default -> new ItemStack(Items.f_42612_);
        };
    }

    /**
     * Lower-cases the whole name, splits on underscores and capitalises each piece, skipping empty
     * pieces so repeated or edge underscores add no extra spaces, e.g. "_MINING__SPEED" becomes
     * "Mining Speed". The argument must be non-null.
     */
    private static String formatBuffName(String buffType) {
        String[] parts = buffType.toLowerCase().split("_");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (!result.isEmpty()) result.append(" ");
                result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return result.toString();
    }

    /**
     * Only 1 through 10 map to Roman numerals; any other value, including 0, negatives and 11
     * upward, is shown as plain digits, e.g. 12 gives "12".
     */
    private static String romanNumeral(int num) {
        return switch (num) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            case 10 -> "X";
            default -> String.valueOf(num);
        };
    }
}
