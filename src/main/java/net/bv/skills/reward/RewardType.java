package net.bv.skills.reward;

/**
 * The kinds of reward a skill level can grant.
 */
public enum RewardType {
    ITEM,
    ENCHANTMENT,
    ABILITY,
    COMMAND,
    MONEY
}
