/*
 * Contract for a reward applied to a player at a skill level.
 */
package net.bv.skills.reward;

import net.minecraft.world.entity.player.Player;

public interface SkillReward {

    void apply(Player player, String skillId, int level);

    RewardType getType();

    String getDescription();

    boolean isPersistent();
}
