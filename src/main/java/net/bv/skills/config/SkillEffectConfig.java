/*
 * Holds per-level tuning values for passive farming, fishing and mining effects and serves them
 * through static lookup methods. load reads skill_effects.json from a config directory with Gson.
 * If the file is absent, load writes the defaults there; if it parses, sanitize fills any missing
 * section, text list or map from a fresh default set. An empty file or any exception falls back to
 * defaults. Every getter reads the shared static SETTINGS through getDoubleForLevel or
 * getIntForLevel, which pick the exact level key or else the highest numeric key below it.
 */
package net.bv.skills.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SkillEffectConfig {
	private static final Logger LOGGER = LoggerFactory.getLogger(SkillEffectConfig.class);
	/**
	 * Pretty printing makes the generated default file indented and readable, since it is meant to
	 * be edited by hand.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Starts as the defaults, so getters return usable values even before load runs; load only
	 * ever replaces the whole reference, and sanitize finishes changing a parsed object before it
	 * is assigned here.
	 */
	private static SkillEffectSettings SETTINGS = createDefaultSettings();

	/**
	 * Private constructor: the class is used only through its static members.
	 */
	private SkillEffectConfig() {
	}

	/**
	 * Each call rebuilds SETTINGS from scratch, so it can be repeated to reload; on any failure,
	 * values from an earlier successful load are discarded in favour of defaults, not kept.
	 */
	public static void load(Path configDir) {
		try {
			// createDirectories does nothing if the directory already exists, so repeated loads do
			// not fail here.
			Files.createDirectories(configDir);
			Path file = configDir.resolve("skill_effects.json");

			// A missing file is written out with the defaults as a template, and the method
			// returns so that the file just written is not read back.
			if (!Files.exists(file)) {
				SETTINGS = createDefaultSettings();
				try (Writer writer = Files.newBufferedWriter(file)) {
					GSON.toJson(SETTINGS, writer);
				}
				LOGGER.info("Created default skill effects config at {}", file);
				return;
			}

			try (Reader reader = Files.newBufferedReader(file)) {
				// Gson returns null when the reader holds no JSON content, such as an empty file,
				// which is why the null check is needed before sanitizing.
				SkillEffectSettings loaded = GSON.fromJson(reader, SkillEffectSettings.class);
				if (loaded != null) {
					// sanitize fills gaps left by a partial file, so every getter can dereference
					// sections and maps without null checks.
					SETTINGS = sanitize(loaded);
					LOGGER.info("Loaded skill effects config from {}", file);
					return;
				}
			}

			// Reached only when parsing produced null, after the reader has been closed.
			SETTINGS = createDefaultSettings();
			LOGGER.warn("Skill effects config was empty, using defaults");
		} catch (Exception e) {
			// Catches IO errors and malformed JSON alike; the exception is logged, and the game
			// keeps running on defaults.
			SETTINGS = createDefaultSettings();
			LOGGER.error("Failed to load skill effects config, using defaults", e);
		}
	}

	public static double farmingBonusYieldChance(int level) {
		// The fallback 0.0 means no proc for level 0 or below, or when no configured key is at or
		// below the level.
		return getDoubleForLevel(SETTINGS.farming.bonus_yield_chance, level, 0.0D);
	}

	public static int farmingBonusYieldExtraMin(int level) {
		return getIntForLevel(SETTINGS.farming.bonus_yield_extra_min, level, 1);
	}

	public static int farmingBonusYieldExtraMax(int level) {
		// Keeps max at least min: with defaults at level 2, min 1 and max 3 give 3, but a config
		// of min 2 and max 0 yields 2.
		return Math.max(farmingBonusYieldExtraMin(level), getIntForLevel(SETTINGS.farming.bonus_yield_extra_max, level, 1));
	}

	public static double farmingGoldenCropChance(int level) {
		return getDoubleForLevel(SETTINGS.farming.golden_crop_chance, level, 0.0D);
	}

	public static int farmingGrowthIntervalTicks(int level) {
		// The lower bound of 1 stops a zero or negative configured interval from reaching callers;
		// a config value of 0 becomes 1.
		return Math.max(1, getIntForLevel(SETTINGS.farming.growth_speed_interval_ticks, level, 20));
	}

	public static int farmingGrowthAttempts(int level) {
		return Math.max(1, getIntForLevel(SETTINGS.farming.growth_speed_attempts, level, 1));
	}

	public static int farmingGrowthRadius(int level) {
		return Math.max(1, getIntForLevel(SETTINGS.farming.growth_speed_radius, level, 3));
	}

	public static double farmingGrowthProcChance(int level) {
		return getDoubleForLevel(SETTINGS.farming.growth_speed_proc_chance, level, 0.0D);
	}

	public static double fishingDoubleRewardsChance(int level) {
		return getDoubleForLevel(SETTINGS.fishing.double_rewards_chance, level, 0.0D);
	}

	public static double fishingExtraFishChance(int lureLevel) {
		// Indexed by the lure level passed in rather than the skill level, using the same key
		// lookup.
		return getDoubleForLevel(SETTINGS.fishing.lure_extra_fish_chance, lureLevel, 0.0D);
	}

	public static double fishingTreasureBonusChance(int level) {
		return getDoubleForLevel(SETTINGS.fishing.treasure_bonus_chance, level, 0.0D);
	}

	public static int fishingTreasureExtraRolls(int level) {
		// Negative configured rolls become 0. The default map stops at level 3, so level 4
		// resolves to level 3's 2 rolls.
		return Math.max(0, getIntForLevel(SETTINGS.fishing.treasure_bonus_extra_rolls, level, 0));
	}

	public static double fishingLuckTreasureChance(int luckLevel) {
		return getDoubleForLevel(SETTINGS.fishing.luck_of_the_sea_bonus_treasure_chance, luckLevel, 0.0D);
	}

	public static double miningUnbreakingRefundChance(int level) {
		return getDoubleForLevel(SETTINGS.mining.unbreaking_refund_chance, level, 0.0D);
	}

	// Uses the value for the exact level, otherwise the highest configured level below it.
	private static double getDoubleForLevel(Map<String, Double> map, int level, double fallback) {
		// Level 0 or negative always returns the fallback, even if the map has a "0" key.
		if (map == null || map.isEmpty() || level <= 0) {
			return fallback;
		}

		// Keys are matched as decimal strings first, so "2" matches level 2 directly; a key such
		// as "02" misses here but is still parsed to 2 in the scan below.
		Double exact = map.get(String.valueOf(level));
		if (exact != null) {
			return clampChance(exact);
		}

		int bestLevel = -1;
		Double bestValue = null;
		// Scans all keys for the largest parsed level not above the requested one. With keys "1"
		// and "3", level 2 gets "1"'s value and level 5 gets "3"'s. Keys that are not integers are
		// skipped by the catch.
		for (Map.Entry<String, Double> entry : map.entrySet()) {
			try {
				int candidateLevel = Integer.parseInt(entry.getKey());
				if (candidateLevel <= level && candidateLevel > bestLevel) {
					bestLevel = candidateLevel;
					bestValue = entry.getValue();
				}
			} catch (Exception ignored) {
			}
		}

		// If every key is above the level, for example only "2" exists and level 1 is asked, the
		// fallback is returned.
		return bestValue != null ? clampChance(bestValue) : fallback;
	}

	/**
	 * Same exact-then-highest-lower lookup as getDoubleForLevel, but values are returned
	 * unclamped; each public int getter applies its own bound.
	 */
	private static int getIntForLevel(Map<String, Integer> map, int level, int fallback) {
		if (map == null || map.isEmpty() || level <= 0) {
			return fallback;
		}

		Integer exact = map.get(String.valueOf(level));
		if (exact != null) {
			return exact;
		}

		int bestLevel = -1;
		Integer bestValue = null;
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			try {
				int candidateLevel = Integer.parseInt(entry.getKey());
				if (candidateLevel <= level && candidateLevel > bestLevel) {
					bestLevel = candidateLevel;
					bestValue = entry.getValue();
				}
			} catch (Exception ignored) {
			}
		}

		return bestValue != null ? bestValue : fallback;
	}

	/**
	 * Bounds a chance to the 0.0 to 1.0 range: 1.5 becomes 1.0 and -0.2 becomes 0.0.
	 */
	private static double clampChance(double value) {
		return Math.max(0.0D, Math.min(1.0D, value));
	}

	/**
	 * Mutates the parsed object in place, using a fresh default set as the source for anything
	 * missing. Missing sections are replaced first, so the field checks after them can dereference
	 * farming, fishing and mining. A replaced section already carries default fields, so its later
	 * checks do nothing. A map present but empty is kept, and its lookups then return each
	 * getter's fallback.
	 */
	private static SkillEffectSettings sanitize(SkillEffectSettings settings) {
		// A new default set is built per call, so the maps copied into the loaded settings are not
		// shared with SETTINGS or any other instance.
		SkillEffectSettings defaults = createDefaultSettings();
		if (settings.instructions == null || settings.instructions.isEmpty()) {
			settings.instructions = defaults.instructions;
		}
		if (settings.testing_notes == null || settings.testing_notes.isEmpty()) {
			settings.testing_notes = defaults.testing_notes;
		}
		if (settings.farming == null) settings.farming = defaults.farming;
		if (settings.fishing == null) settings.fishing = defaults.fishing;
		if (settings.mining == null) settings.mining = defaults.mining;
		if (settings.farming.description == null || settings.farming.description.isEmpty()) settings.farming.description = defaults.farming.description;
		if (settings.farming.notes == null || settings.farming.notes.isEmpty()) settings.farming.notes = defaults.farming.notes;
		if (settings.fishing.description == null || settings.fishing.description.isEmpty()) settings.fishing.description = defaults.fishing.description;
		if (settings.fishing.notes == null || settings.fishing.notes.isEmpty()) settings.fishing.notes = defaults.fishing.notes;
		if (settings.mining.description == null || settings.mining.description.isEmpty()) settings.mining.description = defaults.mining.description;
		if (settings.mining.notes == null || settings.mining.notes.isEmpty()) settings.mining.notes = defaults.mining.notes;
		if (settings.farming.bonus_yield_chance == null) settings.farming.bonus_yield_chance = defaults.farming.bonus_yield_chance;
		if (settings.farming.bonus_yield_extra_min == null) settings.farming.bonus_yield_extra_min = defaults.farming.bonus_yield_extra_min;
		if (settings.farming.bonus_yield_extra_max == null) settings.farming.bonus_yield_extra_max = defaults.farming.bonus_yield_extra_max;
		if (settings.farming.golden_crop_chance == null) settings.farming.golden_crop_chance = defaults.farming.golden_crop_chance;
		if (settings.farming.growth_speed_interval_ticks == null) settings.farming.growth_speed_interval_ticks = defaults.farming.growth_speed_interval_ticks;
		if (settings.farming.growth_speed_attempts == null) settings.farming.growth_speed_attempts = defaults.farming.growth_speed_attempts;
		if (settings.farming.growth_speed_radius == null) settings.farming.growth_speed_radius = defaults.farming.growth_speed_radius;
		if (settings.farming.growth_speed_proc_chance == null) settings.farming.growth_speed_proc_chance = defaults.farming.growth_speed_proc_chance;
		if (settings.fishing.double_rewards_chance == null) settings.fishing.double_rewards_chance = defaults.fishing.double_rewards_chance;
		if (settings.fishing.lure_extra_fish_chance == null) settings.fishing.lure_extra_fish_chance = defaults.fishing.lure_extra_fish_chance;
		if (settings.fishing.treasure_bonus_chance == null) settings.fishing.treasure_bonus_chance = defaults.fishing.treasure_bonus_chance;
		if (settings.fishing.treasure_bonus_extra_rolls == null) settings.fishing.treasure_bonus_extra_rolls = defaults.fishing.treasure_bonus_extra_rolls;
		if (settings.fishing.luck_of_the_sea_bonus_treasure_chance == null) settings.fishing.luck_of_the_sea_bonus_treasure_chance = defaults.fishing.luck_of_the_sea_bonus_treasure_chance;
		if (settings.mining.unbreaking_refund_chance == null) settings.mining.unbreaking_refund_chance = defaults.mining.unbreaking_refund_chance;
		return settings;
	}

	/**
	 * Builds new objects on every call. The text lists are immutable List.of values. The maps are
	 * LinkedHashMaps, so levels are written to JSON in the order given here.
	 */
	private static SkillEffectSettings createDefaultSettings() {
		SkillEffectSettings settings = new SkillEffectSettings();

		settings.instructions = List.of(
			"BV Skills effect tuning config",
			"Edit values here to change passive proc effects without touching code",
			"Run /skills reload after editing this file",
			"All chance values use decimal format from 0.0 to 1.0",
			"0.0 = never happens, 0.5 = 50%, 1.0 = guaranteed",
			"For maps like { \"1\": 0.20, \"2\": 0.40 }, the key is the reward/buff/ability level",
			"If a higher level is missing, the system uses the highest lower level it can find",
			"Example: if only levels 1 and 3 exist, level 2 uses level 1's value, and level 4 uses level 3's value",
			"This file only controls passive effect strength and proc rates",
			"Skill XP values, level curve formula, unlock levels, item rewards, buff rewards, commands, and money rewards are controlled by the skill JSON files",
			"Buff reward levels themselves are not capped by this file; those are defined in the skill reward JSON",
			"For enchantment-style buffs such as EFFICIENCY or FORTUNE, practical values usually start at 1, and recommended safe values are around 1 to 5",
			"The code does not hard-cap enchantment reward levels, so very high values may become overpowered or behave differently than vanilla expectations"
		);
		settings.testing_notes = List.of(
			"For testing, set chances to 1.0 to guarantee procs",
			"For testing bonus amounts, set min and max very high",
			"For testing growth speed, use very low interval ticks and very high attempts",
			"If you want to verify reload worked, run /skills reload and test again immediately",
			"Fishing treasure bonuses spawn extra loot near the player, not inside the rod result itself",
			"Min and max amount pairs should be configured so max is greater than or equal to min",
			"If max is lower than min, the code will use min as the effective result"
		);

		settings.farming = new FarmingSettings();
		settings.farming.description = List.of(
			"Farming abilities handled here:",
			"bonus_yield = chance to drop extra normal crop items on harvest",
			"golden_crop = chance to drop an upgraded special crop reward on harvest",
			"growth_speed = periodically tries to speed up nearby crop growth around the player"
		);
		settings.farming.notes = List.of(
			"bonus_yield_chance controls whether bonus yield happens",
			"bonus_yield_extra_min / max control how many extra normal items are dropped",
			"golden_crop_chance controls upgraded crop reward chance",
			"growth_speed_interval_ticks controls how often the aura checks for crops",
			"growth_speed_attempts controls how many random crop positions are checked each interval",
			"growth_speed_radius controls how far around the player the aura reaches",
			"growth_speed_proc_chance controls the chance each checked crop actually advances a growth stage"
		);
		// Levels 1 to 4 are defined; any higher level resolves to the level 4 value through the
		// lookup.
		settings.farming.bonus_yield_chance = linkedDoubleMap("1", 0.20D, "2", 0.40D, "3", 0.65D, "4", 0.90D);
		settings.farming.bonus_yield_extra_min = linkedIntMap("1", 1, "2", 1, "3", 2, "4", 2);
		settings.farming.bonus_yield_extra_max = linkedIntMap("1", 2, "2", 3, "3", 4, "4", 6);
		settings.farming.golden_crop_chance = linkedDoubleMap("1", 0.05D, "2", 0.10D, "3", 0.18D, "4", 0.30D);
		settings.farming.growth_speed_interval_ticks = linkedIntMap("1", 10, "2", 8, "3", 6, "4", 4);
		settings.farming.growth_speed_attempts = linkedIntMap("1", 2, "2", 4, "3", 6, "4", 10);
		settings.farming.growth_speed_radius = linkedIntMap("1", 4, "2", 5, "3", 6, "4", 8);
		settings.farming.growth_speed_proc_chance = linkedDoubleMap("1", 0.35D, "2", 0.50D, "3", 0.70D, "4", 0.90D);

		settings.fishing = new FishingSettings();
		settings.fishing.description = List.of(
			"Fishing rewards handled here:",
			"double_rewards = chance to duplicate caught loot",
			"lure_extra_fish_chance = chance for extra fish-like catches from the natural Lure buff",
			"treasure_bonus = chance to spawn extra treasure rolls",
			"luck_of_the_sea_bonus_treasure_chance = extra treasure chance from the natural Luck of the Sea buff"
		);
		settings.fishing.notes = List.of(
			"double_rewards_chance duplicates existing caught drops",
			"lure_extra_fish_chance only applies to fish-like catches",
			"treasure_bonus_chance controls whether each treasure roll succeeds",
			"treasure_bonus_extra_rolls controls how many treasure attempts happen per catch",
			"luck_of_the_sea_bonus_treasure_chance is compared alongside treasure_bonus_chance",
			"Fishing bonus loot is spawned near the player for easier testing"
		);
		settings.fishing.double_rewards_chance = linkedDoubleMap("1", 0.20D, "2", 0.40D, "3", 0.65D, "4", 0.90D);
		settings.fishing.lure_extra_fish_chance = linkedDoubleMap("1", 0.12D, "2", 0.25D, "3", 0.40D, "4", 0.60D);
		// These two treasure maps stop at level 3, unlike the other fishing maps, so level 4 and
		// above use the level 3 values.
		settings.fishing.treasure_bonus_chance = linkedDoubleMap("1", 0.15D, "2", 0.35D, "3", 0.60D);
		settings.fishing.treasure_bonus_extra_rolls = linkedIntMap("1", 1, "2", 1, "3", 2);
		settings.fishing.luck_of_the_sea_bonus_treasure_chance = linkedDoubleMap("1", 0.10D, "2", 0.25D, "3", 0.40D, "4", 0.60D);

		settings.mining = new MiningSettings();
		settings.mining.description = List.of(
			"Mining effects handled here:",
			"unbreaking_refund_chance = chance to refund 1 durability after a block break",
			"This is the passive natural Unbreaking reward from skills, not the vanilla enchantment itself"
		);
		settings.mining.notes = List.of(
			"Higher values make durability effectively last longer",
			"1.0 means every eligible durability loss is refunded",
			"This refund happens after the tool loses durability, then restores 1 point if the roll succeeds"
		);
		settings.mining.unbreaking_refund_chance = linkedDoubleMap("1", 0.50D, "2", 0.67D, "3", 0.75D, "4", 0.85D);

		return settings;
	}

	/**
	 * Arguments alternate key and value, so the array must have an even length; each key is turned
	 * into a string with String.valueOf.
	 */
	private static <T> Map<String, T> linkedMap(Object... pairs) {
		Map<String, T> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			// The cast is not checked at runtime because of erasure, so the declared value type
			// comes only from whether the caller used linkedDoubleMap or linkedIntMap.
			@SuppressWarnings("unchecked")
			T value = (T) pairs[i + 1];
			map.put(String.valueOf(pairs[i]), value);
		}
		return map;
	}

	private static Map<String, Double> linkedDoubleMap(Object... pairs) {
		return linkedMap(pairs);
	}

	private static Map<String, Integer> linkedIntMap(Object... pairs) {
		return linkedMap(pairs);
	}

	/**
	 * Gson maps JSON keys to these field names as written, so the snake_case names are the exact
	 * keys in the file.
	 */
	public static class SkillEffectSettings {
		public List<String> instructions;
		public List<String> testing_notes;
		public FarmingSettings farming;
		public FishingSettings fishing;
		public MiningSettings mining;
	}

	/**
	 * Each map is keyed by level as a decimal string and read through the level lookup; the
	 * description and notes lists are text only and are never read by the getters.
	 */
	public static class FarmingSettings {
		public List<String> description;
		public List<String> notes;
		public Map<String, Double> bonus_yield_chance;
		public Map<String, Integer> bonus_yield_extra_min;
		public Map<String, Integer> bonus_yield_extra_max;
		public Map<String, Double> golden_crop_chance;
		public Map<String, Integer> growth_speed_interval_ticks;
		public Map<String, Integer> growth_speed_attempts;
		public Map<String, Integer> growth_speed_radius;
		public Map<String, Double> growth_speed_proc_chance;
	}

	public static class FishingSettings {
		public List<String> description;
		public List<String> notes;
		public Map<String, Double> double_rewards_chance;
		public Map<String, Double> lure_extra_fish_chance;
		public Map<String, Double> treasure_bonus_chance;
		public Map<String, Integer> treasure_bonus_extra_rolls;
		public Map<String, Double> luck_of_the_sea_bonus_treasure_chance;
	}

	public static class MiningSettings {
		public List<String> description;
		public List<String> notes;
		public Map<String, Double> unbreaking_refund_chance;
	}
}
