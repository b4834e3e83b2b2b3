/*
 * Gives each player a PlayerSkills store through a Forge capability and persists it as NBT. The
 * provider lazily creates one PlayerSkills instance, which getCapability, serializeNBT and
 * deserializeNBT all share. PlayerSkills keeps five maps keyed by string ids: XP and cached level
 * per skill, reward levels already granted per skill, enchantment buff levels, and ability levels.
 * Levels come from XP through SkillUtils.calculateLevel when XP changes or a level is missing, and
 * saveNBTData and loadNBTData round-trip all five maps under fixed keys.
 */
package net.bv.skills.capability;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.bv.skills.utils.SkillUtils;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SkillCapabilityProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    /**
     * Token-based lookup; getCapability compares against this same object by identity, and callers
     * use it to fetch PlayerSkills.
     */
    public static Capability<PlayerSkills> PLAYER_SKILLS = CapabilityManager.get(new CapabilityToken<>() { });

    private PlayerSkills playerSkills = null;
    /**
     * The supplier runs createPlayerSkills, so whichever path touches the data first, a capability
     * consumer or an NBT load, creates the instance every later path reuses.
     */
    private final LazyOptional<PlayerSkills> optional = LazyOptional.of(this::createPlayerSkills);

    private PlayerSkills createPlayerSkills() {
        if (this.playerSkills == null) {
            this.playerSkills = new PlayerSkills();
        }
        return this.playerSkills;
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == PLAYER_SKILLS) {
            return optional.cast();
        }
        return LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        // Goes through createPlayerSkills rather than the field, so saving before any access
        // writes a new, empty store instead of hitting null.
        createPlayerSkills().saveNBTData(nbt);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        createPlayerSkills().loadNBTData(nbt);
    }

    public static class PlayerSkills {
        private final Map<String, Integer> skillXp = new HashMap<>();
        private final Map<String, Integer> skillLevels = new HashMap<>();
        /**
         * For each skill, the levels whose rewards were already handed out; a skill with none has
         * no key at all.
         */
        private final Map<String, Set<Integer>> rewardsReceived = new HashMap<>();
        private final Map<String, Integer> enchantmentBuffs = new HashMap<>();
        private final Map<String, Integer> unlockedAbilities = new HashMap<>(); // abilityId -> ability level

        /**
         * Adds amount to the stored XP (missing counts as 0) and overwrites the level with
         * calculateLevel of the new total. It returns true only if that level is above the
         * previously stored one. Example: stored XP 90 and level 1, amount 20, gives XP 110; if
         * calculateLevel returns 2 the result is true. A negative amount can lower the stored
         * level and returns false, and the sum is plain int addition that wraps past
         * Integer.MAX_VALUE.
         */
        public boolean addXp(String skillId, int amount) {
            int currentXp = skillXp.getOrDefault(skillId, 0);
            int currentLevel = skillLevels.getOrDefault(skillId, 0);
            int newXp = currentXp + amount;
            skillXp.put(skillId, newXp);
            
            int newLevel = SkillUtils.calculateLevel(skillId, newXp);
            boolean leveledUp = newLevel > currentLevel;
            
            skillLevels.put(skillId, newLevel);
            return leveledUp;
        }

        public int getXp(String skillId) {
            return skillXp.getOrDefault(skillId, 0);
        }

        /**
         * A stored level wins even if it no longer matches XP, for example after setLevel. A skill
         * with XP but no level gets one computed and cached; a skill with neither returns 0 and
         * nothing is stored.
         */
        public int getLevel(String skillId) {
            // First try to get from stored levels
            if (skillLevels.containsKey(skillId)) {
                return skillLevels.get(skillId);
            }
            
            // If not stored, calculate from XP and store it
            if (skillXp.containsKey(skillId)) {
                int xp = skillXp.get(skillId);
                int level = SkillUtils.calculateLevel(skillId, xp);
                skillLevels.put(skillId, level);
                return level;
            }
            
            return 0;
        }

        public void setXp(String skillId, int amount) {
            skillXp.put(skillId, amount);
            // Recalculate level based on new XP
            int newLevel = SkillUtils.calculateLevel(skillId, amount);
            skillLevels.put(skillId, newLevel);
        }

        /**
         * Changes only the level, not the XP, so the next addXp, setXp or recalculateLevels
         * replaces it with the XP-derived value.
         */
        public void setLevel(String skillId, int level) {
            skillLevels.put(skillId, level);
        }

        /**
         * Returns a copy, so callers can't change the stored map through it.
         */
        public Map<String, Integer> getAllSkillXp() {
            return new HashMap<>(skillXp);
        }

        /**
         * Computes and stores any missing XP-derived level before copying, so this getter can add
         * entries to skillLevels.
         */
        public Map<String, Integer> getAllSkillLevels() {
            // Ensure all levels are calculated from XP
            for (String skillId : skillXp.keySet()) {
                if (!skillLevels.containsKey(skillId)) {
                    int xp = skillXp.get(skillId);
                    int level = SkillUtils.calculateLevel(skillId, xp);
                    skillLevels.put(skillId, level);
                }
            }
            return new HashMap<>(skillLevels);
        }

        /**
         * Overwrites the level of every skill that has XP; levels stored for skills without XP are
         * left alone.
         */
        public void recalculateLevels() {
            // Recalculate all levels based on current XP
            for (Map.Entry<String, Integer> entry : skillXp.entrySet()) {
                String skillId = entry.getKey();
                int xp = entry.getValue();
                int newLevel = SkillUtils.calculateLevel(skillId, xp);
                skillLevels.put(skillId, newLevel);
            }
        }

        public boolean hasReceivedRewards(String skillId, int level) {
            Set<Integer> received = rewardsReceived.get(skillId);
            return received != null && received.contains(level);
        }

        public void markRewardsReceived(String skillId, int level) {
            rewardsReceived.computeIfAbsent(skillId, k -> new HashSet<>()).add(level);
        }

        /**
         * Drops the whole set for the skill, so afterwards hasReceivedRewards returns false for
         * every level of it.
         */
        public void clearReceivedRewards(String skillId) {
            rewardsReceived.remove(skillId);
        }

        public void setEnchantmentBuff(String buffType, int level) {
            enchantmentBuffs.put(buffType, level);
        }

        public int getEnchantmentBuff(String buffType) {
            return enchantmentBuffs.getOrDefault(buffType, 0);
        }

        public Map<String, Integer> getAllEnchantmentBuffs() {
            return new HashMap<>(enchantmentBuffs);
        }

        public void clearAllEnchantmentBuffs() {
            enchantmentBuffs.clear();
        }

        /**
         * Only raises an ability's level; an equal or lower level, including 0 for a new ability,
         * leaves the map unchanged.
         */
        public void unlockAbility(String abilityId, int abilityLevel) {
            int currentLevel = unlockedAbilities.getOrDefault(abilityId, 0);
            if (abilityLevel > currentLevel) {
                unlockedAbilities.put(abilityId, abilityLevel);
            }
        }

        public int getAbilityLevel(String abilityId) {
            return unlockedAbilities.getOrDefault(abilityId, 0);
        }

        /**
         * Tests whether the key exists, not its level, so an entry loaded from NBT with level 0
         * still counts as held while getAbilityLevel reports 0.
         */
        public boolean hasAbility(String abilityId) {
            return unlockedAbilities.containsKey(abilityId);
        }

        public Map<String, Integer> getAllAbilities() {
            return new HashMap<>(unlockedAbilities);
        }

        public void clearAllAbilities() {
            unlockedAbilities.clear();
        }

        /**
         * Each map becomes its own nested tag under a fixed key (skills_xp, skills_levels,
         * rewards_received, enchantment_buffs, abilities), and loadNBTData reads back those same
         * keys.
         */
        public void saveNBTData(CompoundTag nbt) {
            CompoundTag xpTag = new CompoundTag();
            for (Map.Entry<String, Integer> entry : skillXp.entrySet()) {
                xpTag.m_128405_(entry.getKey(), entry.getValue());
            }
            nbt.m_128365_("skills_xp", xpTag);

            CompoundTag levelsTag = new CompoundTag();
            for (Map.Entry<String, Integer> entry : skillLevels.entrySet()) {
                levelsTag.m_128405_(entry.getKey(), entry.getValue());
            }
            nbt.m_128365_("skills_levels", levelsTag);

            // Reward levels are written per skill as a list of tags, each holding one int under
            // "level"; loadNBTData reads that list back into a set, where duplicates collapse.
            CompoundTag rewardsTag = new CompoundTag();
            for (Map.Entry<String, Set<Integer>> entry : rewardsReceived.entrySet()) {
                ListTag levelsList = new ListTag();
                for (Integer level : entry.getValue()) {
                    CompoundTag levelTag = new CompoundTag();
                    levelTag.m_128405_("level", level);
                    levelsList.add(levelTag);
                }
                rewardsTag.m_128365_(entry.getKey(), levelsList);
            }
            nbt.m_128365_("rewards_received", rewardsTag);

            CompoundTag buffsTag = new CompoundTag();
            for (Map.Entry<String, Integer> entry : enchantmentBuffs.entrySet()) {
                buffsTag.m_128405_(entry.getKey(), entry.getValue());
            }
            nbt.m_128365_("enchantment_buffs", buffsTag);

            CompoundTag abilitiesTag = new CompoundTag();
            for (Map.Entry<String, Integer> entry : unlockedAbilities.entrySet()) {
                abilitiesTag.m_128405_(entry.getKey(), entry.getValue());
            }
            nbt.m_128365_("abilities", abilitiesTag);
        }

        /**
         * Clears all five maps first, so loading replaces the current state instead of merging;
         * any section absent from nbt stays empty.
         */
        public void loadNBTData(CompoundTag nbt) {
            skillXp.clear();
            skillLevels.clear();
            rewardsReceived.clear();
            enchantmentBuffs.clear();
            unlockedAbilities.clear();

            if (nbt.m_128441_("skills_xp")) {
                CompoundTag xpTag = nbt.m_128469_("skills_xp");
                for (String key : xpTag.m_128431_()) {
                    skillXp.put(key, xpTag.m_128451_(key));
                }
            }

            if (nbt.m_128441_("skills_levels")) {
                CompoundTag levelsTag = nbt.m_128469_("skills_levels");
                for (String key : levelsTag.m_128431_()) {
                    skillLevels.put(key, levelsTag.m_128451_(key));
                }
            }

            if (nbt.m_128441_("rewards_received")) {
                CompoundTag rewardsTag = nbt.m_128469_("rewards_received");
                for (String skillId : rewardsTag.m_128431_()) {
                    ListTag levelsList = rewardsTag.m_128437_(skillId, 10);
                    Set<Integer> levels = new HashSet<>();
                    for (int i = 0; i < levelsList.size(); i++) {
                        CompoundTag levelTag = levelsList.m_128728_(i);
                        levels.add(levelTag.m_128451_("level"));
                    }
                    rewardsReceived.put(skillId, levels);
                }
            }

            if (nbt.m_128441_("enchantment_buffs")) {
                CompoundTag buffsTag = nbt.m_128469_("enchantment_buffs");
                for (String key : buffsTag.m_128431_()) {
                    enchantmentBuffs.put(key, buffsTag.m_128451_(key));
                }
            }

            if (nbt.m_128441_("abilities")) {
                CompoundTag abilitiesTag = nbt.m_128469_("abilities");
                for (String key : abilitiesTag.m_128431_()) {
                    unlockedAbilities.put(key, abilitiesTag.m_128451_(key));
                }
            }

            // Recalculate levels if none were loaded
            if (!skillXp.isEmpty() && skillLevels.isEmpty()) {
                recalculateLevels();
            }
            
            // Ensure all skills with XP have calculated levels
            for (String skillId : skillXp.keySet()) {
                // When a skills_levels section exists, its stored levels are kept as they are and
                // only skills lacking a level are computed. Example: skills_xp {mining:500} with
                // no level entry for mining stores calculateLevel("mining", 500).
                if (!skillLevels.containsKey(skillId)) {
                    int xp = skillXp.get(skillId);
                    int level = SkillUtils.calculateLevel(skillId, xp);
                    skillLevels.put(skillId, level);
                }
            }
        }

        /**
         * Copies all state from other. Reward sets are copied one by one so the two instances
         * never share a set, while the other maps hold Integer values and are copied entry by
         * entry.
         */
        public void copyFrom(PlayerSkills other) {
            this.skillXp.clear();
            this.skillXp.putAll(other.skillXp);
            this.skillLevels.clear();
            this.skillLevels.putAll(other.skillLevels);
            this.rewardsReceived.clear();
            other.rewardsReceived.forEach((skillId, levels) -> {
                this.rewardsReceived.put(skillId, new HashSet<>(levels));
            });
            this.enchantmentBuffs.clear();
            this.enchantmentBuffs.putAll(other.enchantmentBuffs);
            this.unlockedAbilities.clear();
            this.unlockedAbilities.putAll(other.unlockedAbilities);
        }
    }
}
