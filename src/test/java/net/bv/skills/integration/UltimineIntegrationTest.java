/*
 * Tests the skill mod's hook into FTB Ultimine in a dedicated-server game: vein-mining is refused
 * until a mining reward unlocks it, is capped by a level-dependent maximum, and has no effect when
 * the FTB Ultimine mod is not loaded. Each test calls start first, which writes a mining skill and
 * joins a player. The helpers vein, broken, xp and said then build a row of blocks and read back
 * the broken count, mining XP and chat lines.
 */
package net.bv.skills.integration;

import static org.junit.jupiter.api.Assertions.*;

import dev.ftb.mods.ftbultimine.FTBUltimine;

import java.nio.file.Files;
import java.util.stream.IntStream;

import net.bv.skills.TestGame;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Game;

class UltimineIntegrationTest {
    private Game game;
    private ServerPlayer player;

    /**
     * Sets game and player, so each test calls it before the helpers below; the names passed are
     * the mods the game starts with.
     */
    private void start(String... mods) throws Exception {
        TestGame.clearConfig();
        // Stone gives 1 XP and diamond ore 50, and mining level 1 rewards the ultimine1 ability;
        // the assertions below rely on these numbers.
        Files.writeString(TestGame.CONFIG.resolve("mining.json"), "{\"id\":\"mining\",\"name\":\"Mining\",\"xp_values\":"
                + "{\"minecraft:stone\":1,\"minecraft:diamond_ore\":50},\"rewards\":{\"1\":[{\"type\":\"ability\",\"ability\":\"ultimine1\"}]}}");
        game = Game.start(Dist.DEDICATED_SERVER, mods);
        player = game.join("Steve");
    }

    /** A row of n stone blocks along z at x; returns its first block. */
    private BlockPos vein(int x, int n) {
        IntStream.range(0, n).forEach(z -> game.setBlock(new BlockPos(x, 64, z), Blocks.f_50069_));
        return new BlockPos(x, 64, 0);
    }

    /**
     * Counts the row's positions that now hold the block this test takes as broken.
     */
    private long broken(int x, int n) {
        return IntStream.range(0, n).filter(z -> game.level().m_8055_(new BlockPos(x, 64, z)).m_60713_(Blocks.f_50016_)).count();
    }

    private int xp() {
        // Gives -1 when the player has no skills capability, so the XP checks fail instead of
        // throwing.
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(s -> s.getXp("mining")).orElse(-1);
    }

    private long said(String text) {
        // Counts every chat message containing the text, so a repeated message counts once per
        // repeat.
        return player.chat().stream().filter(c -> c.getString().contains(text)).count();
    }

    @Test
    void veinMiningNeedsTheUltimineAbilityAndStopsAtItsCap() throws Exception {
        start("ftbultimine", "architectury");
        BlockPos origin = vein(0, 30);
        game.holdUltimineKey(player, origin, true);
        // Without the ability each break is refused; two tries give two "not unlocked" lines but
        // only one "unlock first" line.
        assertFalse(game.breakBlock(player, origin));
        assertFalse(game.breakBlock(player, origin));
        assertEquals(2, said("You have not unlocked Ultimine yet."));
        assertEquals(1, said("You need to unlock Ultimine first."));
        assertEquals(0, broken(0, 30));

        game.holdUltimineKey(player, origin, false);
        BlockPos ore = new BlockPos(5, 64, 0);
        game.setBlock(ore, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft:diamond_ore")));
        // The key is released here, so only the ore breaks, and its 50 XP reaches mining level 1.
        game.breakBlock(player, ore); // mining level 1: ultimine1

        game.holdUltimineKey(player, origin, true);
        game.breakBlock(player, origin);
        int max = UltimineIntegration.getMaxBlocksForLevel(1);
        // Of the 30-block vein, only the level-1 cap is broken.
        assertEquals(max, broken(0, 30));
        assertEquals(1, said("Reached max Ultimine blocks (" + max + ")"));
        // Removes the ore's 50 XP, leaving the stone XP; if max were 10, the value would have to
        // be between 1 and 9.
        int stoneXp = xp() - 50;
        assertTrue(stoneXp > 0 && stoneXp < max, "XP for " + max + " vein-mined stone: " + stoneXp);
    }

    @Test
    void eachTickTrimsTheCachedPositionsToTheCap() throws Exception {
        start("ftbultimine", "architectury");
        // Grants ultimine level 2 directly, with no mining XP.
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(s -> s.unlockAbility("ultimine", 2));
        BlockPos origin = vein(0, 40);
        game.holdUltimineKey(player, origin, true);
        game.tick();
        // A single tick cuts the cached positions from the 40-block vein down to the level-2 cap.
        assertEquals(UltimineIntegration.getMaxBlocksForLevel(2),
                FTBUltimine.instance.getOrCreatePlayerData(player).cachedPositions().size());
    }

    @Test
    void withoutFtbUltimineNothingActsEvenWithItsKeySet() throws Exception {
        new FTBUltimine(); // its data is there, the mod is not loaded
        start("architectury");
        BlockPos origin = vein(0, 2);
        game.holdUltimineKey(player, origin, true);
        game.tick();
        // Both positions are still cached, so nothing trimmed them.
        assertEquals(2, FTBUltimine.instance.getOrCreatePlayerData(player).cachedPositions().size());
        // The break goes through as a plain one: a single block, 1 XP for stone and no chat
        // message.
        assertTrue(game.breakBlock(player, origin));
        assertEquals(1, broken(0, 2));
        assertEquals(1, xp());
        assertTrue(player.chat().isEmpty());
    }
}
