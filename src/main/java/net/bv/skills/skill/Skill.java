/*
 * Holds one skill's identity, its level-curve settings and the XP that items, blocks or block tags
 * award. Ids are sorted by a leading '#' as they are stored: plain ids go to a direct map and '#'
 * ids to a tag map. The add, set, remove and has methods all sort by that prefix the same way.
 * getXpValue checks the direct map first. Only when that misses does it resolve the id as a block
 * and test it against each tag.
 */
package net.bv.skills.skill;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Skill {
    private final String id;
    private final String name;
    private String description;
    /**
     * Holds keys without a '#' prefix, in insertion order. updateXpValues replaces this map rather
     * than changing it in place.
     */
    private Map<String, Integer> xpValues;
    /**
     * Keys keep their leading '#'. The LinkedHashMap order decides which tag wins when a block
     * belongs to more than one.
     */
    private Map<String, Integer> tagXpValues; // Separate map for tag-based XP values
    private int xpMultiplier; // Multiplier for XP formula (default: 50)
    private double xpExponent; // Exponent for XP formula (default: 2.0)

    public Skill(String id, String name) {
        this.id = id;
        this.name = name;
        this.description = "";
        this.xpValues = new LinkedHashMap<>();
        this.tagXpValues = new LinkedHashMap<>();
        this.xpMultiplier = 50;
        this.xpExponent = 2.0;
    }

    public int getXpMultiplier() {
        return xpMultiplier;
    }

    public void setXpMultiplier(int xpMultiplier) {
        this.xpMultiplier = xpMultiplier;
    }

    public double getXpExponent() {
        return xpExponent;
    }

    public void setXpExponent(double xpExponent) {
        this.xpExponent = xpExponent;
    }

    /**
     * The cast truncates toward zero and saturates at Integer.MAX_VALUE on overflow. With the
     * defaults, level 3 gives 3^2 * 50 = 450. With exponent 1.5, level 2 gives 2.828... * 50 =
     * 141.42, which becomes 141.
     */
    public int calculateXpForLevel(int level) {
        if (level <= 0) return 0;
        return (int) (Math.pow(level, this.xpExponent) * this.xpMultiplier);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A null id throws NullPointerException from startsWith. A duplicate id overwrites the earlier
     * value.
     */
    public void addXpValue(String itemId, int xpValue) {
        // Check if this is a tag-based entry
        if (itemId.startsWith("#")) {
            tagXpValues.put(itemId, xpValue);
        } else {
            xpValues.put(itemId, xpValue);
        }
    }

    /**
     * A direct entry shadows any tag entry: if a block id maps to 5 and a tag holding that block
     * maps to 10, the result is 5. An unknown id yields 0, never null.
     */
    public int getXpValue(String itemId) {
        // First check for direct item match
        if (xpValues.containsKey(itemId)) {
            return xpValues.get(itemId);
        }

        // Then check tag-based values
        return getXpValueFromTags(itemId);
    }

    /**
     * Any exception, such as an id that ResourceLocation rejects, turns into 0, so callers cannot
     * tell a bad id from one with no reward. The first tag in insertion order that matches decides
     * the value.
     */
    private int getXpValueFromTags(String blockId) {
        try {
            ResourceLocation blockResourceLocation = new ResourceLocation(blockId);
            Block block = BuiltInRegistries.f_256975_.m_7745_(blockResourceLocation);

            if (block == null) {
                return 0; // Block not found
            }

            // Check each tag entry
            for (Map.Entry<String, Integer> entry : tagXpValues.entrySet()) {
                String tagKey = entry.getKey();
                int xpValue = entry.getValue();

                // Remove the # prefix and parse the tag
                String tagId = tagKey.substring(1); // Remove '#'
                // substring(1) relies on every key here starting with '#'. That holds because only
                // the prefix-checking methods insert into this map.
                ResourceLocation tagLocation = ResourceLocation.m_135820_(tagId);
                if (tagLocation == null) continue; // Malformed tag: check the others

                // Create block tag key
                TagKey<Block> tag = TagKey.m_203882_(BuiltInRegistries.f_256975_.m_123023_(), tagLocation);

                // Check if block is in this tag
                if (block.m_49966_().m_204336_(tag)) {
                    return xpValue;
                }
            }

            return 0; // No matching tag found
        } catch (Exception e) {
            // Invalid block ID or tag format
            return 0;
        }
    }

    /**
     * Returns copies, so callers cannot change this skill's maps.
     */
    public Map<String, Integer> getXpValues() {
        return new LinkedHashMap<>(xpValues);
    }

    public Map<String, Integer> getTagXpValues() {
        return new LinkedHashMap<>(tagXpValues);
    }

    // Get both direct and tag-based XP values combined
    public Map<String, Integer> getAllXpValuesCombined() {
        Map<String, Integer> combined = new LinkedHashMap<>();
        combined.putAll(xpValues);
        // Tag entries are copied last, so on any shared key the tag map's value wins.
        combined.putAll(tagXpValues);
        return combined;
    }

    public Map<String, Integer> getAllXpValues() {
        return getAllXpValuesCombined();
    }

    /**
     * On a duplicate key the config value wins, but the key keeps its original position. Every key
     * goes into the direct map with no '#' sorting, and tag entries are left as they are.
     */
    public void updateXpValues(Map<String, Integer> configValues) {
        Map<String, Integer> merged = new LinkedHashMap<>(this.xpValues);
        merged.putAll(configValues);
        this.xpValues = merged;
    }

    public void setXpValue(String itemId, int xpValue) {
        if (itemId.startsWith("#")) {
            tagXpValues.put(itemId, xpValue);
        } else {
            xpValues.put(itemId, xpValue);
        }
    }

    public void removeXpValue(String itemId) {
        if (itemId.startsWith("#")) {
            tagXpValues.remove(itemId);
        } else {
            xpValues.remove(itemId);
        }
    }

    public boolean hasXpValue(String itemId) {
        if (itemId.startsWith("#")) {
            return tagXpValues.containsKey(itemId);
        } else {
            return xpValues.containsKey(itemId);
        }
    }

    /**
     * Empties both maps in place. The formula settings and description keep their values.
     */
    public void clearXpValues() {
        this.xpValues.clear();
        this.tagXpValues.clear();
    }

    public int getXpValueCount() {
        return xpValues.size() + tagXpValues.size();
    }

    @Override
    public String toString() {
        return "Skill{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", xpValues=" + (xpValues.size() + tagXpValues.size()) + " entries" +
                '}';
    }
}
