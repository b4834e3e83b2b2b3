/*
 * Loads skill definitions from JSON files in config/bvskills, relative to the working directory,
 * into a static map keyed by each file's 'id'. loadSkills clears the skills and RewardManager's
 * rewards and creates the directory. It then deletes a legacy skill_xp_values.json, copies any
 * missing bundled defaults, and parses every .json file directly in that directory. Each valid
 * file becomes a Skill and is also handed to RewardManager for its rewards. Lookups return null or
 * false until loadSkills has run, and each reload replaces everything loaded before.
 */
package net.bv.skills.skill;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.bv.skills.reward.RewardManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkillRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillRegistry.class);
    private static final Gson GSON = new Gson();
    /**
     * Keyed by the JSON 'id', not the file name. If two files share an id, the map keeps whichever
     * one Files.walk visited last, and the JDK does not specify that order.
     */
    private static final Map<String, Skill> SKILLS = new HashMap<>();

    // List of default skill files to copy from mod resources
    private static final String[] DEFAULT_SKILLS = {
        "mining.json",
        "fishing.json",
        "farming.json"
    };

    public static void loadSkills() {
        // Clearing both first keeps a reload from carrying over skills or rewards from files that
        // were deleted or renamed.
        SKILLS.clear();
        RewardManager.clearRewards();

        // Get the config directory for skills
        Path configDir = getConfigDirectory();

        // Ensure directory exists
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            LOGGER.error("Failed to create skills directory", e);
            // Returns with SKILLS already emptied, so every lookup misses until a later call
            // succeeds.
            return;
        }

        // Delete old config file if it exists
        Path oldConfigFile = configDir.resolve("skill_xp_values.json");
        // The file is removed before the scan below, so it is never parsed as a skill.
        if (Files.exists(oldConfigFile)) {
            try {
                Files.delete(oldConfigFile);
                LOGGER.info("Deleted old config file: skill_xp_values.json");
            } catch (IOException e) {
                LOGGER.warn("Could not delete old config file: skill_xp_values.json", e);
            }
        }

        // Copy default skills from resources if they don't exist in config
        copyDefaultSkills(configDir);

        // Load all skill files from config directory
        try (Stream<Path> paths = Files.walk(configDir, 1)) {
            // Depth 1 yields the directory itself and its direct children. The regular-file filter
            // drops the directory, so subfolders are never read.
            paths.filter(Files::isRegularFile)
                    .filter(path -> path.toString().endsWith(".json"))
                    .forEach(SkillRegistry::loadSkillFromFile);
        } catch (IOException e) {
            // A failed walk stops the scan, but skills registered before the failure are kept.
            LOGGER.error("Failed to load skills from config", e);
        }

        LOGGER.info("Loaded {} skills", SKILLS.size());
    }

    private static Path getConfigDirectory() {
        // Relative path: config/bvskills
        Path forgeConfigDir = new File("config").toPath();
        return forgeConfigDir.resolve("bvskills");
    }

    private static void copyDefaultSkills(Path configDir) {
        for (String skillFile : DEFAULT_SKILLS) {
            // Existing files are never overwritten, so user edits survive reloads.
            // REPLACE_EXISTING only matters if the file appears between the exists check and the
            // copy.
            Path targetFile = configDir.resolve(skillFile);

            // Only copy if file doesn't already exist in config
            if (!Files.exists(targetFile)) {
                // Read from mod resources
                try (InputStream resourceStream = SkillRegistry.class.getResourceAsStream("/data/bvskills/" + skillFile)) {
                    if (resourceStream != null) {
                        Files.copy(resourceStream, targetFile, StandardCopyOption.REPLACE_EXISTING);
                        LOGGER.info("Copied default skill file: {} to config", skillFile);
                    } else {
                        LOGGER.warn("Default skill file not found in resources: {}", skillFile);
                    }
                } catch (IOException e) {
                    LOGGER.error("Failed to copy default skill file: {}", skillFile, e);
                }
            }
        }
    }

    /**
     * Any failure, such as malformed JSON or a non-numeric XP value, is caught and logged. In that
     * case the skill is not registered, because SKILLS.put comes after all parsing.
     */
    private static void loadSkillFromFile(Path path) {
        try (FileReader reader = new FileReader(path.toFile())) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);

            if (!json.has("id")) {
                LOGGER.warn("Skipping invalid skill file (missing 'id' field): {}", path.getFileName());
                return;
            }

            String id = json.get("id").getAsString();

            if (!json.has("name")) {
                LOGGER.warn("Skipping invalid skill file (missing 'name' field): {}", path.getFileName());
                return;
            }

            String name = json.get("name").getAsString();

            // A new Skill starts with multiplier 50 and exponent 2.0, so any missing formula
            // fields keep those defaults.
            Skill skill = new Skill(id, name);

            // Load XP formula parameters if present
            if (json.has("xp_formula")) {
                JsonObject formula = json.getAsJsonObject("xp_formula");
                if (formula.has("multiplier")) {
                    skill.setXpMultiplier(formula.get("multiplier").getAsInt());
                }
                if (formula.has("exponent")) {
                    skill.setXpExponent(formula.get("exponent").getAsDouble());
                }
            }

            if (json.has("xp_values")) {
                JsonObject xpValues = json.getAsJsonObject("xp_values");
                xpValues.entrySet().forEach(entry -> {
                    // This goes through addXpValue, so '#'-prefixed keys become tag entries.
                    skill.addXpValue(entry.getKey(), entry.getValue().getAsInt());
                });
            }

            // The skill is registered before rewards are read. If RewardManager throws, the error
            // is logged but the skill stays in SKILLS.
            SKILLS.put(id, skill);

            // Load rewards from this skill file
            RewardManager.loadRewardsFromJson(id, json);

            LOGGER.info("Loaded skill: {} ({} XP values) [Formula: level^{} * {}] from {}",
                    id, skill.getAllXpValues().size(), skill.getXpExponent(), skill.getXpMultiplier(), path.getFileName());

        } catch (Exception e) {
            LOGGER.error("Failed to load skill from {}", path, e);
        }
    }

    public static Skill getSkill(String id) {
        return SKILLS.get(id);
    }

    public static boolean hasSkill(String id) {
        return SKILLS.containsKey(id);
    }

    public static Map<String, Skill> getAllSkills() {
        // Returns a copy of the map, but the Skill objects are shared, so changes to them reach
        // the registry's entries.
        return new HashMap<>(SKILLS);
    }
}
