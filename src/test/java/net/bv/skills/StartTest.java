package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.skill.SkillRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Game;

class StartTest {

    @Test
    void setupWritesTheConfigLoadsTheSkillsAndReloadReReadsThem() throws Exception {
        Game game = TestGame.fresh(Dist.DEDICATED_SERVER);

        for (String file : new String[]{"fortune_blocks.json", "skill_effects.json", "skill_xp_values.json",
                "mining.json", "farming.json", "fishing.json"}) {
            assertTrue(Files.exists(TestGame.CONFIG.resolve(file)), file);
        }
        assertEquals(Set.of("mining", "farming", "fishing"), SkillRegistry.getAllSkills().keySet());

        ServerPlayer player = game.join("Steve");
        assertTrue(player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).isPresent());

        Path mining = TestGame.CONFIG.resolve("mining.json");
        Files.writeString(mining, Files.readString(mining).replace("\"minecraft:stone\": 1", "\"minecraft:stone\": 7"));
        assertEquals(0, game.runCommand(player, "/skills reload")); // only an operator may reload
        assertEquals(1, SkillRegistry.getSkill("mining").getXpValue("minecraft:stone"));
        game.server.op(player.m_36316_());
        assertEquals(3, game.runCommand(player, "/skills reload"));
        assertEquals(7, SkillRegistry.getSkill("mining").getXpValue("minecraft:stone"));
        assertTrue(player.chat().get(player.chat().size() - 1).getString().contains("3 skills loaded"));
    }
}
