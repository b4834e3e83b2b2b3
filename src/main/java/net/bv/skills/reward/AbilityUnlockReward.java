package net.bv.skills.reward;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Reward that unlocks an ability.
 */
public class AbilityUnlockReward implements SkillReward {

    private final String abilityId;
    private final String name;
    private final String description;
    /**
     * Every digit in the id is concatenated, so "a2_t3" gives 23, and an id with no digits gives
     * 1.
     */
    private final int level; // Extracted from ability ID (e.g., "unarmed_t1" -> 1)

    public AbilityUnlockReward(String abilityId, String name, String description) {
        this.abilityId = abilityId;
        this.name = name;
        this.description = description;
        this.level = parseLevel(abilityId);
    }

    /**
     * Extracts level from ability ID (e.g., "unarmed_t3" -> 3).
     * Assumes format is "something_t#" where # is the level.
     */
    private int parseLevel(String abilityId) {
        // Keep only the digits of the ability ID
        String numStr = abilityId.replaceAll("[^0-9]", "");
        if (!numStr.isEmpty()) {
            // A very long digit string overflows int and throws NumberFormatException when the
            // reward is constructed.
            return Integer.parseInt(numStr);
        }
        return 1; // Default to level 1 if no number found
    }

    @Override
    public void apply(Player player, String skillId, int skillLevel) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            // Extract base ability ID (remove tier number: "unarmed_t1" -> "unarmed_t")
            String baseAbilityId = getBaseAbilityId();

            // All tiers of one ability share a single key with the digits removed. For
            // "unarmed_t2", tier 2 is stored under "unarmed_t".
            skills.unlockAbility(baseAbilityId, level);

            player.m_213846_(Component.m_237113_("§6§l[Ability Unlocked] §e" + name));
            player.m_213846_(Component.m_237113_("§7" + description));
        });
    }

    @Override
    public RewardType getType() {
        return RewardType.ABILITY;
    }

    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public String getName() {
        return name;
    }

    /**
     * Gets the base ability ID without tier number.
     * Examples: "unarmed_t1" -> "unarmed_t", "mana_t3" -> "mana_t"
     */
    public String getBaseAbilityId() {
        // Removes every digit in the id, not just the trailing tier.
        return abilityId.replaceAll("[0-9]", "");
    }

    /**
     * Gets the tier level this reward represents.
     */
    public int getUnlockLevel() {
        return level;
    }
}
