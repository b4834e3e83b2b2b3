package net.bv.skills.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Automatically syncs skill definitions with the config file.
 * Adds new XP values for items without overwriting existing ones.
 */
public class SkillConfigSync {

  private static final Logger LOGGER = LoggerFactory.getLogger(SkillConfigSync.class);
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  private static final String CONFIG_FILE_NAME = "skill_xp_values.json";

  /**
   * Updates the config file with any new skill XP values.
   */
  public static void syncSkillsToConfig(Path configDir) {
    // Values already in the file are never overwritten; only keys missing from a skill's section
    // are added from that skill's defaults. Keys that exist only in the file are kept.
    Path configFile = configDir.resolve(CONFIG_FILE_NAME);

    // Load existing config or create new one
    Map<String, Map<String, Integer>> existingConfig = loadExistingConfig(configFile);
    if (existingConfig == null) {
      return; // Unreadable file: keep the user's file and the loaded values
    }

    // Get skills from registry (should already be loaded)
    Map<String, Skill> allSkills = SkillRegistry.getAllSkills();

    // An empty registry returns before any save, so the file stays untouched.
    if (allSkills.isEmpty()) {
      LOGGER.warn("No skills loaded! Make sure to call SkillRegistry.loadSkills() first");
      return;
    }

    // Track if we made any changes
    boolean configChanged = false;

    // For each skill, check for new items
    for (Map.Entry<String, Skill> entry : allSkills.entrySet()) {
      String skillId = entry.getKey();
      Skill skill = entry.getValue();

      // Get or create skill section in config
      Map<String, Integer> skillConfig = existingConfig.computeIfAbsent(skillId, k -> new LinkedHashMap<>());

      // Check each XP value (includes both exact items and tags)
      Map<String, Integer> skillXpValues = skill.getAllXpValuesCombined();

      for (Map.Entry<String, Integer> xpEntry : skillXpValues.entrySet()) {
        String itemId = xpEntry.getKey();
        Integer xpValue = xpEntry.getValue();

        // If item doesn't exist in config, add it with default value
        if (!skillConfig.containsKey(itemId)) {
          skillConfig.put(itemId, xpValue);
          configChanged = true;
          String type = itemId.startsWith("#") ? "tag" : "item";
          LOGGER.info("Added new {} XP value to config: {} -> {} = {} XP", type, skillId, itemId, xpValue);
        }
      }
    }

    // Save config if it changed
    if (configChanged || !Files.exists(configFile)) {
      saveConfig(configFile, existingConfig);
      LOGGER.info("Config file updated: {}", configFile);

      // Reload skills with updated config to apply any changes
      reloadSkillsFromConfig(existingConfig);
    } else {
      LOGGER.info("Config file is up to date");
      // Still reload to ensure loaded skills match config exactly
      reloadSkillsFromConfig(existingConfig);
    }
  }

  /**
   * Loads the existing config file, returns empty map if it doesn't exist, or null if it can't be read.
   */
  private static Map<String, Map<String, Integer>> loadExistingConfig(Path configFile) {
    // LinkedHashMap keeps the file's order of skills and items, so a rewrite keeps the user's
    // ordering apart from the tag-first sort.
    Map<String, Map<String, Integer>> config = new LinkedHashMap<>();

    if (!Files.exists(configFile)) {
      LOGGER.info("Config file doesn't exist yet, will create: {}", configFile);
      return config;
    }

    try (Reader reader = Files.newBufferedReader(configFile)) {
      // A non-object root or section, or a non-numeric XP value, throws here, and the whole file
      // then counts as unreadable. A decimal such as 2.5 is read as 2.
      JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

      for (String skillId : root.keySet()) {
        JsonObject skillObj = root.getAsJsonObject(skillId);
        Map<String, Integer> xpValues = new LinkedHashMap<>();

        for (String itemId : skillObj.keySet()) {
          xpValues.put(itemId, skillObj.get(itemId).getAsInt());
        }

        config.put(skillId, xpValues);
      }

      LOGGER.info("Loaded existing config from: {}", configFile);
    } catch (Exception e) {
      LOGGER.error("Failed to load config file: {}", configFile, e);
      return null;
    }

    return config;
  }

  /**
   * Saves the updated config to file.
   */
  private static void saveConfig(Path configFile, Map<String, Map<String, Integer>> config) {
    // A failed save is only logged; the caller still applies the in-memory values.
    try {
      Files.createDirectories(configFile.getParent());

      JsonObject root = new JsonObject();

      for (Map.Entry<String, Map<String, Integer>> skillEntry : config.entrySet()) {
        String skillId = skillEntry.getKey();
        JsonObject skillObj = new JsonObject();

        // Sort entries: tags first, then items (for readability)
        Map<String, Integer> sorted = new LinkedHashMap<>();
        skillEntry.getValue().entrySet().stream()
            .filter(e -> e.getKey().startsWith("#"))
            .forEach(e -> sorted.put(e.getKey(), e.getValue()));
        skillEntry.getValue().entrySet().stream()
            .filter(e -> !e.getKey().startsWith("#"))
            .forEach(e -> sorted.put(e.getKey(), e.getValue()));

        for (Map.Entry<String, Integer> xpEntry : sorted.entrySet()) {
          skillObj.addProperty(xpEntry.getKey(), xpEntry.getValue());
        }

        root.add(skillId, skillObj);
      }

      try (Writer writer = Files.newBufferedWriter(configFile)) {
        GSON.toJson(root, writer);
      }

      LOGGER.info("Saved config to: {}", configFile);
    } catch (Exception e) {
      LOGGER.error("Failed to save config file: {}", configFile, e);
    }
  }

  /**
   * Reloads skill XP values from the updated config. This ensures that config
   * file changes (manual edits) are applied.
   */
  private static void reloadSkillsFromConfig(Map<String, Map<String, Integer>> config) {
    for (Map.Entry<String, Map<String, Integer>> entry : config.entrySet()) {
      String skillId = entry.getKey();
      Map<String, Integer> xpValues = entry.getValue();

      // Sections for skill ids missing from the registry stay in the file but are skipped here.
      Skill skill = SkillRegistry.getSkill(skillId);
      if (skill != null) {
        // Clear existing XP values and reset them from config
        skill.clearXpValues();

        // Populate XP values from config (includes both items and tags)
        for (Map.Entry<String, Integer> xpEntry : xpValues.entrySet()) {
          skill.addXpValue(xpEntry.getKey(), xpEntry.getValue());
        }

        // Log breakdown of what was loaded
        int tagCount = (int) xpValues.keySet().stream().filter(k -> k.startsWith("#")).count();
        // For example, the keys "#c:ores", "minecraft:stone" and "minecraft:dirt" give tagCount 1
        // and exactCount 2.
        int exactCount = xpValues.size() - tagCount;
        LOGGER.info("Updated skill '{}' with {} exact IDs and {} tags from config", skillId, exactCount, tagCount);
      }
    }
  }
}
