/*
 * Keeps a static registry of rewards keyed by skill id and then by level, filled from JSON config
 * by loadRewardsFromJson and read by the lookup methods. applyLevelRewards grants the rewards for
 * one reached level once per player, recording granted levels in the player's skill capability.
 * rebuildPersistentRewards wipes the capability's buffs and abilities, then replays every
 * persistent reward from level 1 up to each skill's current level. Range entries in the JSON are
 * templates: amounts, counts and placeholders are expanded for each target level before being
 * parsed into typed rewards. Loading only appends, so loading the same config again without
 * clearRewards registers every reward twice.
 */
package net.bv.skills.reward;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RewardManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RewardManager.class);

    /**
     * Skill id to level to rewards in registration order; an empty map or list is never created
     * except by registerReward.
     */
    private static final Map<String, Map<Integer, List<SkillReward>>> REWARDS = new HashMap<>();

    /**
     * Appends without checking for duplicates, so a reward registered twice for a level is applied
     * twice.
     */
    public static void registerReward(String skillId, int level, SkillReward reward) {
        REWARDS.computeIfAbsent(skillId, k -> new HashMap<>())
                .computeIfAbsent(level, k -> new ArrayList<>())
                .add(reward);

        LOGGER.info("Registered {} reward for skill '{}' at level {}: {}",
                reward.getType(), skillId, level, reward.getDescription());
    }


    public static List<SkillReward> getRewards(String skillId, int level) {
        Map<Integer, List<SkillReward>> skillRewards = REWARDS.get(skillId);
        if (skillRewards == null) return Collections.emptyList();

        List<SkillReward> rewards = skillRewards.get(level);
        // A found list is copied, so callers cannot alter the registry through it; the empty case
        // returns an immutable list.
        return rewards != null ? new ArrayList<>(rewards) : Collections.emptyList();
    }
    
    /**
     * Reports false when the player has no skill capability.
     */
    private static boolean hasReceivedRewards(Player player, String skillId, int level) {
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.hasReceivedRewards(skillId, level))
                .orElse(false);
    }
    
    private static void markRewardsReceived(Player player, String skillId, int level) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            skills.markRewardsReceived(skillId, level);
        });
    }
    
    public static void clearReceivedRewards(Player player, String skillId) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            skills.clearReceivedRewards(skillId);
        });
    }
    
    /**
     * Handles only the exact level given; rewards for levels skipped over in one jump are not
     * applied here. Each reward runs in its own try block so one failure does not stop the rest,
     * and the level is still marked received afterwards. A level with no registered rewards
     * returns early and is never marked.
     */
    public static void applyLevelRewards(Player player, String skillId, int newLevel) {
        if (hasReceivedRewards(player, skillId, newLevel)) {
            return;
        }
        
        List<SkillReward> rewards = getRewards(skillId, newLevel);
        if (rewards.isEmpty()) {
            return;
        }
        
        LOGGER.info("Applying {} rewards for player {} reaching level {} in skill '{}'", 
                rewards.size(), player.m_7755_().getString(), newLevel, skillId);
        
        for (SkillReward reward : rewards) {
            try {
                reward.apply(player, skillId, newLevel);
            } catch (Exception e) {
                LOGGER.error("Failed to apply reward: {}", reward.getDescription(), e);
            }
        }
        
        // Mark this level's rewards as received
        markRewardsReceived(player, skillId, newLevel);
    }

    /**
     * Rebuilds derived state from levels alone: buffs and abilities are cleared first so stale
     * entries disappear, then only persistent rewards are replayed. Levels 0 and below are never
     * replayed, and a current level of 0 replays nothing. Received-reward marks are left
     * untouched.
     */
    public static void rebuildPersistentRewards(Player player) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            LOGGER.info("Rebuilding persistent rewards for player {}", player.m_7755_().getString());

            skills.clearAllEnchantmentBuffs();
            skills.clearAllAbilities();

            Map<String, Integer> allLevels = skills.getAllSkillLevels();

            for (Map.Entry<String, Integer> skillEntry : allLevels.entrySet()) {
                String skillId = skillEntry.getKey();
                int currentLevel = skillEntry.getValue();

                // For each level up to current level, re-apply rewards
                for (int level = 1; level <= currentLevel; level++) {
                    List<SkillReward> rewards = getRewards(skillId, level);

                    for (SkillReward reward : rewards) {
                        if (reward.isPersistent()) {

                            try {
                                // Buffs are not applied through apply; the highest level per buff
                                // type wins, so replay order does not matter. For example, a buff
                                // at level 2 from skill level 5 and the same buff at level 1 from
                                // skill level 10 leave the buff at 2.
                                if (reward instanceof EnchantmentBuffReward buffReward) {
                                    // Keep the highest buff level seen for this buff type
                                    String buffType = buffReward.getBuffType().name();

                                    int existingLevel = skills.getEnchantmentBuff(buffType);
                                    if (buffReward.getLevel() > existingLevel) {
                                        skills.setEnchantmentBuff(buffType, buffReward.getLevel());
                                    }
                                } else if (reward instanceof AbilityUnlockReward abilityReward) {
                                    skills.unlockAbility(abilityReward.getBaseAbilityId(), abilityReward.getUnlockLevel());
                                } else {
                                    reward.apply(player, skillId, level);
                                }
                            } catch (Exception e) {
                                LOGGER.error("Failed rebuilding persistent reward '{}' for skill '{}' at level {}",
                                        reward.getDescription(), skillId, level, e);
                            }
                        }
                    }
                }
            }

            LOGGER.info("Finished rebuilding persistent rewards. Buffs: {}, Abilities: {}",
                    skills.getAllEnchantmentBuffs(), skills.getAllAbilities());
        });
    }

    /**
     * Either section, both or neither may be present; results add to whatever is already
     * registered for the skill.
     */
    public static void loadRewardsFromJson(String skillId, JsonObject json) {
        if (json.has("rewards")) {
            loadExactRewards(skillId, json.getAsJsonObject("rewards"));
        }

        if (json.has("reward_ranges")) {
            loadRewardRanges(skillId, json.getAsJsonArray("reward_ranges"));
        }
    }

    private static void loadExactRewards(String skillId, JsonObject rewardsObj) {
        for (Map.Entry<String, JsonElement> entry : rewardsObj.entrySet()) {
            try {
                // A non-numeric key or a bad element throws into the catch below, which drops the
                // rest of that level's list; rewards registered before the failure stay
                // registered.
                int level = Integer.parseInt(entry.getKey());
                JsonArray rewardsArray = entry.getValue().getAsJsonArray();

                for (JsonElement rewardElement : rewardsArray) {
                    JsonObject rewardObj = rewardElement.getAsJsonObject();
                    SkillReward reward = parseReward(rewardObj);
                    if (reward != null) {
                        registerReward(skillId, level, reward);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Failed to parse reward for skill '{}' at level {}",
                        skillId, entry.getKey(), e);
            }
        }
    }

    private static void loadRewardRanges(String skillId, JsonArray rewardRanges) {
        for (JsonElement rangeElement : rewardRanges) {
            try {
                JsonObject rangeObj = rangeElement.getAsJsonObject();

                JsonArray rewardsArray = rangeObj.getAsJsonArray("rewards");

                // from and to default to -1, which disables the from-to loop below; every is
                // clamped to at least 1 so the loop always advances.
                int from = rangeObj.has("from") ? rangeObj.get("from").getAsInt() : -1;
                int to = rangeObj.has("to") ? rangeObj.get("to").getAsInt() : -1;
                int every = rangeObj.has("every") ? Math.max(1, rangeObj.get("every").getAsInt()) : 1;

                // Build list of levels
                Set<Integer> targetLevels = new TreeSet<>();

                // Add explicit levels list if present
                if (rangeObj.has("levels")) {
                    JsonArray levelsArray = rangeObj.getAsJsonArray("levels");
                    for (JsonElement levelEl : levelsArray) {
                        targetLevels.add(levelEl.getAsInt());
                    }
                }

                // Add levels from FROM-TO range
                if (from > 0 && to >= from) {
                    for (int level = from; level <= to; level += every) {
                        targetLevels.add(level);
                    }
                }

                // Add include specific levels (single values)
                if (rangeObj.has("include_levels")) {
                    JsonArray includeArray = rangeObj.getAsJsonArray("include_levels");
                    for (JsonElement levelEl : includeArray) {
                        targetLevels.add(levelEl.getAsInt());
                    }
                }

                // Remove excluded levels
                if (rangeObj.has("exclude_levels")) {
                    JsonArray excludeArray = rangeObj.getAsJsonArray("exclude_levels");
                    for (JsonElement levelEl : excludeArray) {
                        targetLevels.remove(levelEl.getAsInt());
                    }
                }

                // Each template is expanded afresh for every level; a failure anywhere in the
                // range abandons the remaining levels, keeping those already registered.
                for (int level : targetLevels) {
                    for (JsonElement rewardElement : rewardsArray) {
                        JsonObject rawReward = rewardElement.getAsJsonObject();

                        JsonObject expandedReward = expandRewardJson(
                                skillId, rawReward, level, from, to
                        );

                        SkillReward reward = parseReward(expandedReward);
                        if (reward != null) {
                            registerReward(skillId, level, reward);
                        }
                    }
                }

            } catch (Exception e) {
                LOGGER.error("Failed to parse reward range for skill '{}'", skillId, e);
            }
        }
    }
    
    /**
     * Expands placeholders inside a reward JSON template
     * Format : {skill}, {level}, {from}, {to}, {amount}, {count}.
     */
    private static JsonObject expandRewardJson(String skillId, JsonObject rawReward, int level, int from, int to) {
        // Works on a deep copy so the shared template stays unexpanded for the next level.
        JsonObject expanded = rawReward.deepCopy();

        long computedAmount = 0;
        boolean hasComputedAmount = false;
        int computedCount = 0;
        boolean hasComputedCount = false;
        
        // Example: amount_base 100, amount_per_level 50, from 5 gives 100 + (10 - 5) * 50 = 350 at
        // level 10. A level below the origin, such as one from the levels list, gives a negative
        // offset: level 2 yields 100 - 3 * 50 = -50.
        if (expanded.has("amount_base") || expanded.has("amount_per_level")) {
            long base = expanded.has("amount_base") ? expanded.get("amount_base").getAsLong() : 0;
            long perLevel = expanded.has("amount_per_level") ? expanded.get("amount_per_level").getAsLong() : 0;

            // Without a valid from, the origin is 1, so amount_base is the amount at level 1.
            int origin = (from > 0) ? from : 1;
            // The int offset is widened to long before multiplying by perLevel.
            computedAmount = base + (level - origin) * perLevel;

            // A computed amount overwrites any literal amount in the template.
            expanded.addProperty("amount", computedAmount);
            hasComputedAmount = true;
        }

        if (expanded.has("count_base") || expanded.has("count_per_level")) {
            int base = expanded.has("count_base") ? expanded.get("count_base").getAsInt() : 0;
            int perLevel = expanded.has("count_per_level") ? expanded.get("count_per_level").getAsInt() : 0;

            int origin = (from > 0) ? from : 1;
            // Unlike amount, count is computed in int arithmetic.
            computedCount = base + (level - origin) * perLevel;

            expanded.addProperty("count", computedCount);
            hasComputedCount = true;
        }

        
        // Iterates over a snapshot because addProperty writes into the same object. Only top-level
        // string values are substituted; nested objects and arrays keep their placeholders.
        for (Map.Entry<String, JsonElement> entry : new ArrayList<>(expanded.entrySet())) {
            JsonElement value = entry.getValue();

            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                String s = value.getAsString();

                s = s.replace("{skill}", skillId);
                s = s.replace("{level}", String.valueOf(level));
                // When from or to was not given, these placeholders become -1.
                s = s.replace("{from}", String.valueOf(from));
                s = s.replace("{to}", String.valueOf(to));

                if (hasComputedAmount) {
                    s = s.replace("{amount}", String.valueOf(computedAmount));
                } else if (expanded.has("amount")) {
                    s = s.replace("{amount}", expanded.get("amount").getAsString());
                }

                if (hasComputedCount) {
                    s = s.replace("{count}", String.valueOf(computedCount));
                } else if (expanded.has("count")) {
                    s = s.replace("{count}", expanded.get("count").getAsString());
                }

                expanded.addProperty(entry.getKey(), s);
            }
        }
        
        return expanded;
    }

    private static SkillReward parseReward(JsonObject json) {
        // A missing type field throws, which the calling loader catches and logs.
        String type = json.get("type").getAsString();

        // Matching is case-insensitive; enchantment and buff are aliases for the same reward. An
        // unknown type returns null, which callers skip.
        switch (type.toLowerCase()) {
            case "item":
                return parseItemReward(json);
            case "enchantment":
            case "buff":
                return parseEnchantmentReward(json);
            case "ability":
                return parseAbilityReward(json);
            case "command":
                return parseCommandReward(json);
            case "money":
                return parseMoneyReward(json);
            default:
                LOGGER.warn("Unknown reward type: {}", type);
                return null;
        }
    }

    private static ItemReward parseItemReward(JsonObject json) {
        String itemId = json.get("item").getAsString();
        // count defaults to 1, and name stays null when absent.
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        String name = json.has("name") ? json.get("name").getAsString() : null;

        return new ItemReward(itemId, count, name);
    }

    private static EnchantmentBuffReward parseEnchantmentReward(JsonObject json) {
        // Uppercased to match the enum constant names.
        String buffTypeStr = json.get("buff").getAsString().toUpperCase();
        int level = json.has("level") ? json.get("level").getAsInt() : 1;

        try {
            EnchantmentBuffReward.BuffType buffType = EnchantmentBuffReward.BuffType.valueOf(buffTypeStr);
            return new EnchantmentBuffReward(buffType, level);
        } catch (IllegalArgumentException e) {
            LOGGER.error("Unknown buff type: {}", buffTypeStr);
            return null;
        }
    }

    private static AbilityUnlockReward parseAbilityReward(JsonObject json) {
        String abilityId = json.get("ability").getAsString();
        // name falls back to the ability id, and the description falls back to "Unlocked "
        // followed by that name.
        String name = json.has("name") ? json.get("name").getAsString() : abilityId;
        String description = json.has("description") ? json.get("description").getAsString() : "Unlocked " + name;

        return new AbilityUnlockReward(abilityId, name, description);
    }

    private static CommandReward parseCommandReward(JsonObject json) {
        String command = json.get("command").getAsString();
        String name = json.has("name") ? json.get("name").getAsString() : command;
        // Console execution happens only when run_as_console is present and true.
        boolean runAsConsole = json.has("run_as_console") && json.get("run_as_console").getAsBoolean();

        return new CommandReward(command, name, runAsConsole);
    }

    private static MoneyReward parseMoneyReward(JsonObject json) {
        // amount is required; range templates can supply it through amount_base or
        // amount_per_level.
        long amount = json.get("amount").getAsLong();
        String name = json.has("name") ? json.get("name").getAsString() : null;

        return new MoneyReward(amount, name);
    }

    /**
     * Drops every registration but leaves players' received-reward marks intact.
     */
    public static void clearRewards() {
        REWARDS.clear();
    }

    public static Map<Integer, List<SkillReward>> getAllRewardsForSkill(String skillId) {
        Map<Integer, List<SkillReward>> skillRewards = REWARDS.get(skillId);
        // Copies only the outer map; the level lists inside are the registry's own lists.
        return skillRewards != null ? new HashMap<>(skillRewards) : new HashMap<>();
    }

}
