/*
 * Grants an enchantment-style buff at a fixed level by storing it in the player's skill
 * capability, keyed by the BuffType's enum name. A buff is only ever raised: apply writes the new
 * level only when it exceeds the stored one, then logs the grant and tells the player; otherwise
 * it only logs at debug level. formatBuffName and romanNumeral build the display text shared by
 * the chat message and getDescription.
 */
package net.bv.skills.reward;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reward that applies an enchantment buff.
 */
public class EnchantmentBuffReward implements SkillReward {

    private static final Logger LOGGER = LoggerFactory.getLogger(EnchantmentBuffReward.class);

    /**
     * Capability keys are these constants' name() strings, so renaming a constant changes the key
     * under which stored buffs are looked up.
     */
    public enum BuffType {
        EFFICIENCY,
        FORTUNE,
        LOOTING,
        FEATHER_FALLING,
        PROTECTION,
        SHARPNESS,
        POWER,
        UNBREAKING,
        LURE,
        LUCK_OF_THE_SEA
    }

    private final BuffType buffType;
    private final int level;

    public EnchantmentBuffReward(BuffType buffType, int level) {
        this.buffType = buffType;
        this.level = level;
    }

    @Override
    public void apply(Player player, String skillId, int skillLevel) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            // Check if player doesn't already have this or higher level
            int currentLevel = skills.getEnchantmentBuff(buffType.name());
            // The comparison is strict: with a stored level of 2, a level-3 reward sets 3, while a
            // level-2 or level-1 reward leaves it at 2.
            if (level > currentLevel) {
                skills.setEnchantmentBuff(buffType.name(), level);
                LOGGER.info("Granted {} {} to player {}", buffType.name(), romanNumeral(level), player.m_7755_().getString());

                // Notify player (format buffType name)
                String buffName = formatBuffName(buffType.name());
                player.m_213846_(Component.m_237113_("§6§l[Skill Reward] §aUnlocked: §e" + buffName + " " + romanNumeral(level)));
            } else {
                LOGGER.debug("Player {} already has {} {} or higher (current: {})",
                    player.m_7755_().getString(), buffType.name(), romanNumeral(level), romanNumeral(currentLevel));
            }
        });
    }

    @Override
    public RewardType getType() {
        return RewardType.ENCHANTMENT;
    }

    @Override
    public String getDescription() {
        return formatBuffName(buffType.name()) + " " + romanNumeral(level);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public BuffType getBuffType() {
        return buffType;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Formats enchantment type as readable text.
     */
    private static String formatBuffName(String buffType) {
        // Lower-cases the enum name and capitalises each underscore-separated word, so
        // LUCK_OF_THE_SEA becomes "Luck Of The Sea".
        String[] parts = buffType.toLowerCase().split("_");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (result.length() > 0) result.append(" ");
            result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return result.toString();
    }

    /**
     * Converts number to Roman numeral.
     */
    private static String romanNumeral(int num) {
        // Levels 1 to 10 map to numerals; any other value, such as 0 or 12, is shown as plain
        // digits.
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
