package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.SkillConfigSync;
import net.bv.skills.config.SkillEffectConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** The config files the effects read, and the saved record of player-placed blocks. */
class ConfigFilesTest {
    Game game;
    ServerPlayer player;

    @BeforeEach
    void start() throws IOException {
        game = TestGame.fresh(Dist.DEDICATED_SERVER);
        player = game.join("Steve");
        game.server.op(player.m_36316_());
    }

    static JsonObject read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(TestGame.CONFIG.resolve(file))).getAsJsonObject();
    }

    static void write(String file, String json) throws IOException {
        Files.writeString(TestGame.CONFIG.resolve(file), json.replace('\'', '"'));
    }

    int xp(String skill) {
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(s -> s.getXp(skill)).orElse(-1);
    }

    void breakAt(BlockPos pos, Block block) {
        game.setBlock(pos, block);
        game.breakBlock(player, pos);
    }

    @Test
    void skillEffectsDefaultsAreWrittenAPartialFileIsFilledAndLevelsFallBack() throws IOException {
        assertEquals(0.5, read("skill_effects.json").getAsJsonObject("mining").getAsJsonObject("unbreaking_refund_chance").get("1").getAsDouble());
        write("skill_effects.json", "{'farming':{'golden_crop_chance':{'4':0.9,'2':0.7}}}");
        game.runCommand(player, "/skills reload");
        assertEquals(0.7, SkillEffectConfig.farmingGoldenCropChance(3));
        assertEquals(0.9, SkillEffectConfig.farmingGoldenCropChance(8));
        assertEquals(0.2, SkillEffectConfig.farmingBonusYieldChance(1));
        assertEquals(0.5, SkillEffectConfig.miningUnbreakingRefundChance(1));
    }

    @Test
    void skillEffectsClampChancesAndFallBackToDefaultsOnABadFile() throws IOException {
        write("skill_effects.json", "{'fishing':{'lure_extra_fish_chance':{'2':3.0}}}");
        game.runCommand(player, "/skills reload");
        assertEquals(0.0, SkillEffectConfig.fishingExtraFishChance(1)); // no level at or below 1
        assertEquals(1.0, SkillEffectConfig.fishingExtraFishChance(2));
        write("skill_effects.json", "{ not json");
        game.runCommand(player, "/skills reload");
        assertEquals(0.12, SkillEffectConfig.fishingExtraFishChance(1));
    }

    @Test
    void xpValuesFileKeepsEditsAddsNewValuesTagsFirstAndTheSkillsUseIt() throws IOException {
        // SkillRegistry.loadSkills deletes this file on every load, so the sync runs on the loaded skills
        write("skill_xp_values.json", "{'mining':{'minecraft:stone':9,'minecraft:cobblestone':3,'#forge:ores/copper':6}}");
        SkillConfigSync.syncSkillsToConfig(TestGame.CONFIG);
        JsonObject file = read("skill_xp_values.json"), mining = file.getAsJsonObject("mining");
        assertEquals("#forge:ores/copper", mining.keySet().iterator().next());
        assertEquals(9, mining.get("minecraft:stone").getAsInt());
        assertEquals(5, mining.get("minecraft:coal_ore").getAsInt());
        assertEquals(4, file.getAsJsonObject("farming").get("minecraft:wheat").getAsInt());
        breakAt(new BlockPos(0, 0, 0), Blocks.f_50069_);
        breakAt(new BlockPos(0, 0, 0), Blocks.f_50652_);
        assertEquals(12, xp("mining"));
        write("skill_xp_values.json", "{'mining':{'minecraft:stone':'nine'}}"); // a bad edit is kept, not overwritten
        SkillConfigSync.syncSkillsToConfig(TestGame.CONFIG);
        assertEquals("nine", read("skill_xp_values.json").getAsJsonObject("mining").get("minecraft:stone").getAsString());
    }

    @Test
    void placedBlocksAndTheirOriginsAreStillKnownAfterARestart() {
        BlockPos placed = new BlockPos(0, 0, 0), natural = new BlockPos(1, 0, 0), cane = new BlockPos(2, 0, 0);
        game.placeBlock(player, placed, Blocks.f_50069_);
        game.placeBlock(player, cane, Blocks.f_50130_);
        game.growOnTop(cane);
        game.server.restartLevels();
        player.setLevel(game.level());
        game.setBlock(cane, Blocks.f_50130_); // the stand-in keeps only the saved data, not the blocks
        game.setBlock(cane.m_7494_(), Blocks.f_50130_);
        breakAt(placed, Blocks.f_50069_);
        breakAt(natural, Blocks.f_50069_);
        game.breakBlock(player, cane);
        assertEquals(1, xp("mining")); // the natural stone only
        assertEquals(1, xp("farming")); // the grown cane only
    }

    @Test
    void aLegacyListOfPlacedPositionsStillCountsAsPlayerPlaced() {
        BlockPos pos = new BlockPos(3, 4, 5);
        ListTag list = new ListTag();
        list.add(LongTag.m_128882_(pos.m_121878_()));
        CompoundTag data = new CompoundTag(), file = new CompoundTag();
        data.m_128365_("PlayerPlacedBlocks", list);
        file.m_128365_("data", data);
        game.server.worldFiles(Game.OVERWORLD).put("skills_player_placed_blocks", file);
        game.server.restartLevels();
        player.setLevel(game.level());
        breakAt(pos, Blocks.f_50069_);
        assertEquals(0, xp("mining"));
    }
}
