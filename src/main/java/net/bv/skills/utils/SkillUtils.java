package net.bv.skills.utils;

import java.util.HashMap;
import java.util.Map;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;
import net.minecraft.world.entity.player.Player;

/**
 * Registered skills use their own XP curve. Unknown ids fall back to the default curve of level² ×
 * 11.
 */
public class SkillUtils {

    // ========== XP and Level Calculations ==========

    /**
     * Calculate the XP required for a specific level for a given skill
     * @param skillId The skill ID
     * @param level The target level
     * @return The total XP required to reach this level
     */
    public static int xpForLevel(String skillId, int level) {
        Skill skill = SkillRegistry.getSkill(skillId);
        if (skill != null) {
            return skill.calculateXpForLevel(level);
        }
        // Default formula if skill not found: level^2 * 11
        return xpForLevel(level);
    }

    /**
     * Calculate the level from total XP for a specific skill
     * @param skillId The skill ID
     * @param totalXp The total XP
     * @return The level
     */
    public static int calculateLevel(String skillId, int totalXp) {
        Skill skill = SkillRegistry.getSkill(skillId);
        if (skill != null) {
            return calculateLevelForSkill(skill, totalXp);
        }
        // Default calculation if skill not found
        return calculateLevel(totalXp);
    }

    private static int calculateLevelForSkill(Skill skill, int totalXp) {
        // Zero or negative XP is level 0 without consulting the skill.
        if (totalXp <= 0) return 0;

        int level = 0;
        // Walks up one level at a time, so cost grows with the level. The loop ends only once
        // calculateXpForLevel exceeds totalXp. On the default curve, 100 XP checks 11, 44, 99 and
        // 176, then stops at 3.
        while (skill.calculateXpForLevel(level + 1) <= totalXp) {
            level++;
        }
        return level;
    }

    // ========== Player Skill Management (Capability-based) ==========

    /**
     * Get player's XP for a specific skill
     * @param player The player
     * @param skillId The skill ID
     * @return The XP amount
     */
    public static int getPlayerXp(Player player, String skillId) {
        // First check if skill exists
        if (!SkillRegistry.hasSkill(skillId)) {
            // Unregistered ids give 0 without touching the capability. A player without the
            // capability also gets 0, so callers cannot tell the two cases apart.
            return 0;
        }

        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getXp(skillId))
                .orElse(0);
    }

    /**
     * Get player's level for a specific skill
     * @param player The player
     * @param skillId The skill ID
     * @return The level
     */
    public static int getPlayerLevel(Player player, String skillId) {
        // First check if skill exists
        if (!SkillRegistry.hasSkill(skillId)) {
            return 0;
        }

        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getLevel(skillId))
                .orElse(0);
    }

    /**
     * Set player's XP for a specific skill
     * @param player The player
     * @param skillId The skill ID
     * @param amount The XP amount to set
     */
    public static void setPlayerXp(Player player, String skillId, int amount) {
        // First check if skill exists
        if (!SkillRegistry.hasSkill(skillId)) {
            // For an unknown id or a missing capability, the value is silently not stored.
            return;
        }

        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .ifPresent(skills -> skills.setXp(skillId, amount));
    }

    /**
     * Set player's level for a specific skill
     * @param player The player
     * @param skillId The skill ID
     * @param level The level to set
     */
    public static void setPlayerLevel(Player player, String skillId, int level) {
        // First check if skill exists
        if (!SkillRegistry.hasSkill(skillId)) {
            return;
        }

        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .ifPresent(skills -> skills.setLevel(skillId, level));
    }

    /**
     * Add XP to player's skill
     * @param player The player
     * @param skillId The skill ID
     * @param amount The XP amount to add
     * @return the result reported by the skill capability, false if the skill or capability is missing
     */
    public static boolean addPlayerXp(Player player, String skillId, int amount) {
        // First check if skill exists
        if (!SkillRegistry.hasSkill(skillId)) {
            // Returns false here and when the capability is missing, the same as a false result
            // from addXp itself.
            return false;
        }

        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.addXp(skillId, amount))
                .orElse(false);
    }

    /**
     * Get all XP values for a player
     * @param player The player
     * @return Map of skillId to XP
     */
    public static Map<String, Integer> getAllPlayerXp(Player player) {
        // Reads straight from the capability, with no registry check. Without the capability it
        // returns a fresh empty HashMap, which orElse builds on every call.
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(SkillCapabilityProvider.PlayerSkills::getAllSkillXp)
                .orElse(new HashMap<>());
    }

    /**
     * Get all levels for a player
     * @param player The player
     * @return Map of skillId to level
     */
    public static Map<String, Integer> getAllPlayerLevels(Player player) {
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(SkillCapabilityProvider.PlayerSkills::getAllSkillLevels)
                .orElse(new HashMap<>());
    }

    /**
     * Recalculate all levels based on current XP
     * @param player The player
     */
    public static void recalculatePlayerLevels(Player player) {
        // Does nothing if the capability is missing.
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .ifPresent(SkillCapabilityProvider.PlayerSkills::recalculateLevels);
    }

    // ========== Standalone Helper Methods (for when you don't have a player) ==========

    /**
     * Calculate the level from total XP (standalone version)
     * @param xp Total XP points
     * @return The level reached with this much XP
     */
    public static int calculateLevel(int xp) {
        // This is the inverse of xpForLevel(int). 99 XP gives sqrt(9) = 3, and 175 XP still gives
        // 3 because level 4 needs 176. Negative XP makes the square root NaN, which the int cast
        // turns into 0.
        return (int) Math.floor(Math.sqrt(xp / 11.0));
    }

    /**
     * Calculate the XP required for a specific level (standalone version)
     * @param level Target level
     * @return Total XP required to reach this level
     */
    public static int xpForLevel(int level) {
        // The result exceeds int range and wraps above level 13972, because 13973² × 11 =
        // 2147692019.
        return level * level * 11;
    }

    /**
     * Get progress toward the next level as a fraction
     * @param currentXp Current total XP
     * @return Progress from 0.0 to 1.0
     */
    public static double getLevelProgress(int currentXp) {
        // Uses only the default curve, never a registered skill's own curve.
        int currentLevel = calculateLevel(currentXp);
        int xpForCurrentLevel = xpForLevel(currentLevel);
        int xpForNextLevel = xpForLevel(currentLevel + 1);

        int xpIntoLevel = currentXp - xpForCurrentLevel;
        int xpNeededForLevel = xpForNextLevel - xpForCurrentLevel;

        // The denominator is 11 × (2 × level + 1), so it is never zero. Example: 50 XP is level 2
        // (44 XP), and level 3 needs 99, so progress is 6 / 55 ≈ 0.11. Exact thresholds give 0.0,
        // and negative XP gives a negative result: -11 gives -1.0.
        return (double) xpIntoLevel / xpNeededForLevel;
    }

    // ========== Utility Methods ==========

    /**
     * Check if a skill ID is valid
     * @param skillId The skill ID to check
     * @return true if the skill exists
     */
    public static boolean skillExists(String skillId) {
        return SkillRegistry.hasSkill(skillId);
    }

    /**
     * Get skill instance by ID
     * @param skillId The skill ID
     * @return The skill instance or null if not found
     */
    public static Skill getSkill(String skillId) {
        return SkillRegistry.getSkill(skillId);
    }
}
