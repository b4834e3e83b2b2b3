/*
 * Keeps a table of which mined blocks get a bonus drop and what that drop is, read from
 * fortune_blocks.json in the given config directory. load reads the file, or writes a default one
 * if it is missing, then hands the result to parseConfig. parseConfig rebuilds two shared static
 * maps: one keyed by exact block and one keyed by block tag. shouldApplyFortune and getFortuneData
 * read those maps, so they only return entries after load has run.
 */
package net.bv.skills.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and manages blocks that can receive Fortune buff bonuses.
 */
public class FortuneBlockConfig {

  private static final Logger LOGGER = LoggerFactory.getLogger(FortuneBlockConfig.class);
  /**
   * Pretty printing keeps the generated default file readable for hand editing.
   */
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

  /**
   * Exact-block entries; lookups check this map before any tag, so an exact entry wins over a tag
   * that also holds the block.
   */
  private static Map<Block, FortuneBlockData> FORTUNE_BLOCKS = new HashMap<>();
  private static Map<TagKey<Block>, FortuneBlockData> FORTUNE_TAGS = new HashMap<>();

  /**
   * One config entry; the four non-transient fields match the JSON keys of the same names.
   */
  public static class FortuneBlockData {
    public String block; // Can be block ID or tag starting with #
    public String drop;
    public int base_count;
    public double fortune_multiplier;

    /**
     * Transient, so Gson neither reads nor writes these; parseConfig fills them, and dropItem
     * stays unset if the drop ID does not parse.
     */
    public transient Item dropItem;
    public transient TagKey<Block> blockTag;
  }

  public static class FortuneConfig {
    public List<String> instructions = new ArrayList<>();
    public List<FortuneBlockData> fortune_blocks = new ArrayList<>();
  }

  /**
   * Failures are caught and logged, not thrown; if one happens before parseConfig, both maps keep
   * the previous load's entries.
   */
  public static void load(Path configDir) {
    try {
      Files.createDirectories(configDir);
      Path configFile = configDir.resolve("fortune_blocks.json");

      FortuneConfig config;

      // An existing file is never rewritten here, so instructions filled in below exist only in
      // memory.
      if (Files.exists(configFile)) {
        try (FileReader reader = new FileReader(configFile.toFile())) {
          config = GSON.fromJson(reader, FortuneConfig.class);
          // An empty file makes Gson return null, so the defaults are used in its place.
          if (config == null) {
            config = createDefaultConfig();
          }

          if (config.instructions == null || config.instructions.isEmpty()) {
            config.instructions = createDefaultInstructions();
          }
          // A JSON null for fortune_blocks would otherwise make the loop in parseConfig throw.
          if (config.fortune_blocks == null) {
            config.fortune_blocks = new ArrayList<>();
          }

          LOGGER.info("Loaded fortune blocks config");
        }
      } else {
        config = createDefaultConfig();
        // On first run the same default object that is written to disk is also parsed, so file and
        // memory match.
        try (FileWriter writer = new FileWriter(configFile.toFile())) {
          GSON.toJson(config, writer);
          LOGGER.info("Created default fortune blocks config");
        }
      }

      parseConfig(config);

    } catch (Exception e) {
      LOGGER.error("Failed to load fortune blocks config", e);
    }
  }

  /**
   * Base counts differ per ore: lapis and redstone start at 4, nether gold at 2, the rest at 1;
   * copper is matched by tag rather than by single blocks.
   */
  private static FortuneConfig createDefaultConfig() {
    FortuneConfig config = new FortuneConfig();
    config.instructions = createDefaultInstructions();
    config.fortune_blocks.add(createEntry("minecraft:coal_ore", "minecraft:coal", 1, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:deepslate_coal_ore", "minecraft:coal", 1, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:diamond_ore", "minecraft:diamond", 1, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:deepslate_diamond_ore", "minecraft:diamond", 1, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:emerald_ore", "minecraft:emerald", 1, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:deepslate_emerald_ore", "minecraft:emerald", 1, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:lapis_ore", "minecraft:lapis_lazuli", 4, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:deepslate_lapis_ore", "minecraft:lapis_lazuli", 4, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:redstone_ore", "minecraft:redstone", 4, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:deepslate_redstone_ore", "minecraft:redstone", 4, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:nether_quartz_ore", "minecraft:quartz", 1, 1.0));
    config.fortune_blocks.add(createEntry("minecraft:nether_gold_ore", "minecraft:gold_nugget", 2, 1.0));
    config.fortune_blocks.add(createEntry("#forge:ores/copper", "minecraft:raw_copper", 2, 1.0));

    return config;
  }

  private static List<String> createDefaultInstructions() {
    return List.of(
        "BV Skills fortune block config",
        "This file controls which mined blocks receive extra bonus drops from the natural Fortune reward system",
        "Each entry in 'fortune_blocks' can target either one exact block ID or one block tag",
        "Use exact block IDs like 'minecraft:diamond_ore' for a single block",
        "Use tags like '#forge:ores/copper' to affect every block inside that tag",
        "The 'drop' field must be an item ID, not a block tag",
        "The 'drop' item is what will be spawned as the Fortune bonus drop",
        "The 'base_count' field is the base bonus amount before Fortune scaling is applied",
        "The 'fortune_multiplier' field controls how strongly the natural Fortune buff scales the bonus amount",
        "Recommended fortune_multiplier values are usually between 0.5 and 2.0",
        "Using very large multipliers can create extremely high item output",
        "Example exact block entry: { \"block\": \"minecraft:diamond_ore\", \"drop\": \"minecraft:diamond\", \"base_count\": 1, \"fortune_multiplier\": 1.0 }",
        "Example tag entry: { \"block\": \"#forge:ores/copper\", \"drop\": \"minecraft:raw_copper\", \"base_count\": 2, \"fortune_multiplier\": 1.0 }",
        "Run /skills reload after editing this file"
    );
  }

  private static FortuneBlockData createEntry(String block, String drop, int baseCount, double multiplier) {
    FortuneBlockData data = new FortuneBlockData();
    data.block = block;
    data.drop = drop;
    data.base_count = baseCount;
    data.fortune_multiplier = multiplier;
    return data;
  }

  /**
   * Clearing first means entries deleted from the file disappear on reload instead of lingering.
   */
  private static void parseConfig(FortuneConfig config) {
    FORTUNE_BLOCKS.clear();
    FORTUNE_TAGS.clear();

    for (FortuneBlockData data : config.fortune_blocks) {
      // Entries missing block or drop are skipped silently, not counted in the totals logged
      // below.
      if (data == null || data.block == null || data.drop == null) {
        continue;
      }

      ResourceLocation dropId = ResourceLocation.m_135820_(data.drop);
      // The parsed ID can be null, so the drop lookup is guarded.
      if (dropId != null) {
        data.dropItem = BuiltInRegistries.f_257033_.m_7745_(dropId);
      }

      // A leading # marks a tag: "#forge:ores/copper" becomes tagPath "forge:ores/copper" before
      // being parsed.
      if (data.block.startsWith("#")) {
        String tagPath = data.block.substring(1);
        ResourceLocation tagId = ResourceLocation.m_135820_(tagPath);
        if (tagId != null) {
          data.blockTag = TagKey.m_203882_(BuiltInRegistries.f_256975_.m_123023_(), tagId);
          // A repeated tag or block ID overwrites the earlier entry, so the last one in the file
          // wins.
          FORTUNE_TAGS.put(data.blockTag, data);
          LOGGER.debug("Registered fortune tag: {}", tagPath);
        }
      } else {
        ResourceLocation blockId = ResourceLocation.m_135820_(data.block);
        if (blockId != null) {
          Block block = BuiltInRegistries.f_256975_.m_7745_(blockId);
          // The block is stored as returned by the lookup, without a further null check.
          FORTUNE_BLOCKS.put(block, data);
          LOGGER.debug("Registered fortune block: {}", blockId);
        }
      }
    }

    LOGGER.info("Loaded {} fortune blocks and {} fortune tags", FORTUNE_BLOCKS.size(), FORTUNE_TAGS.size());
  }

  /**
   * Exact match is a single map check; otherwise every registered tag is tested, so cost grows
   * with the number of tag entries.
   */
  public static boolean shouldApplyFortune(Block block) {
    if (FORTUNE_BLOCKS.containsKey(block)) {
      return true;
    }

    for (TagKey<Block> tag : FORTUNE_TAGS.keySet()) {
      if (block.m_204297_().m_203656_(tag)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Uses the same order as shouldApplyFortune, so the two agree on whether a block matches. If a
   * block sits in several configured tags, HashMap iteration order decides which entry comes back.
   * Returns null when nothing matches.
   */
  public static FortuneBlockData getFortuneData(Block block) {
    if (FORTUNE_BLOCKS.containsKey(block)) {
      return FORTUNE_BLOCKS.get(block);
    }

    for (Map.Entry<TagKey<Block>, FortuneBlockData> entry : FORTUNE_TAGS.entrySet()) {
      if (block.m_204297_().m_203656_(entry.getKey())) {
        return entry.getValue();
      }
    }

    return null;
  }
}
