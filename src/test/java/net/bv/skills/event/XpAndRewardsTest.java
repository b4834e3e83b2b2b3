package net.bv.skills.event;

import static org.junit.jupiter.api.Assertions.*;

import com.fishguy129.econmc.api.EconMCApi;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.bv.skills.TestGame;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.capability.SkillCapabilityProvider.PlayerSkills;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.utils.PlayerPlacedBlockTracker;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Game;

class XpAndRewardsTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    static final String REWARDS = "'rewards':{'1':[{'type':'item','item':'minecraft:emerald','count':2},"
            + "{'type':'buff','buff':'EFFICIENCY'},{'type':'ability','ability':'ultimine1','name':'U'},"
            + "{'type':'command','command':'probe {player} {uuid} {skill} {level}'},"
            + "{'type':'command','command':'probe {player} {uuid} {skill} {level}','run_as_console':true}],"
            + "'2':[{'type':'item','item':'minecraft:emerald'},{'type':'money','amount':100}]}";

    static PlayerSkills s(Player p) {
        return p.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).orElse(null);
    }

    static Block block(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft:" + id));
    }

    static void mine(Game game, ServerPlayer p, Block block) {
        game.setBlock(POS, block);
        game.breakBlock(p, POS);
    }

    static String last(List<Component> lines) {
        return lines.get(lines.size() - 1).getString();
    }

    /** Mining: level N at 10*N XP; stone 10, andesite 1, diamond ore 30. */
    static Game start(String rewards, String... mods) throws IOException {
        TestGame.clearConfig();
        Files.writeString(TestGame.CONFIG.resolve("mining.json"), ("{'id':'mining','name':'Mining',"
                + "'xp_formula':{'multiplier':10,'exponent':1},'xp_values':{'minecraft:stone':10,"
                + "'minecraft:andesite':1,'minecraft:diamond_ore':30}," + rewards + "}").replace('\'', '"'));
        return Game.start(Dist.CLIENT, mods);
    }

    @Test
    void miningXpForBlocksByIdOrTagButNotForPlacedBlocks() throws IOException {
        Game game = TestGame.fresh(Dist.DEDICATED_SERVER);
        ServerPlayer p = game.join("Miner");
        mine(game, p, block("diamond_ore"));
        assertEquals("§a+30 XP  §8|  §720 XP until Level 1", last(p.actionBar()));
        mine(game, p, block("copper_ore"));
        mine(game, p, Blocks.f_50652_);
        assertEquals(36, s(p).getXp("mining"));

        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(game.level());
        game.placeBlock(p, POS, Blocks.f_50069_);
        assertTrue(tracker.isTracked(POS));
        game.breakBlock(p, POS);
        assertEquals(36, s(p).getXp("mining"));
        assertFalse(tracker.isTracked(POS));
    }

    @Test
    void farmingXpForRipeCropsAndNaturalSegmentsOfAColumn() throws IOException {
        Game game = TestGame.fresh(Dist.DEDICATED_SERVER);
        ServerPlayer p = game.join("Farmer");
        for (int age : new int[]{6, 7}) {
            game.level().m_7731_(POS, Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, age), 3);
            game.rightClickBlock(p, POS); // no right-click harvest mod: nothing
            game.breakBlock(p, POS);
        }
        game.level().m_7731_(POS, Blocks.f_50444_.m_49966_().m_61124_(BlockStateProperties.f_61407_, 3), 3);
        game.breakBlock(p, POS);
        assertEquals(8, s(p).getXp("farming"));

        // wild cane, a player-placed segment on it, and growth on top of that
        game.setBlock(POS, Blocks.f_50130_);
        game.placeBlock(p, POS.m_7494_(), Blocks.f_50130_);
        BlockPos top = game.growOnTop(POS.m_7494_());
        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(game.level());
        assertTrue(tracker.isNaturalGrowth(top));
        game.breakBlock(p, POS);
        assertEquals(10, s(p).getXp("farming"));
        assertFalse(tracker.isTracked(POS.m_7494_()) || tracker.isTracked(top));
    }

    @Test
    void fishingXpIsEachStacksValueTimesItsCount() throws IOException {
        Game game = TestGame.fresh(Dist.DEDICATED_SERVER);
        ServerPlayer p = game.join("Fisher");
        game.fish(p, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:cod")), 3),
                new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:salmon"))),
                new ItemStack(Items.f_42516_));
        assertEquals(42, s(p).getXp("fishing"));
        assertEquals("§a+12 XP  §8|  §78 XP until Level 1", last(p.actionBar()));
    }

    @Test
    void levelUpAppliesItsRewardsOnceThenTellsAndSyncsThePlayer() throws IOException {
        Game game = start(REWARDS, "econmc");
        ServerPlayer p = game.join("Steve");
        List<CommandSourceStack> ran = new ArrayList<>();
        LiteralArgumentBuilder<CommandSourceStack> node = null;
        String[] words = ("probe Steve " + p.m_20148_() + " mining 1").split(" ");
        for (int i = words.length - 1; i >= 0; i--) {
            LiteralArgumentBuilder<CommandSourceStack> word = Commands.m_82127_(words[i]);
            node = node == null ? word.executes(c -> ran.add(c.getSource()) ? 1 : 0) : word.then(node);
        }
        game.server.m_129892_().m_82094_().register(node);

        mine(game, p, Blocks.f_50069_);
        assertEquals(2, p.m_150109_().countItem(Items.f_42616_));
        assertEquals(1, s(p).getEnchantmentBuff("EFFICIENCY"));
        assertEquals(1, s(p).getAbilityLevel("ultimine"));
        assertEquals(2, ran.size());
        assertSame(p, ran.get(0).m_81373_());
        assertNull(ran.get(1).m_81373_());
        assertTrue(p.chat().stream().anyMatch(c -> c.getString().equals("§6§l[Skill Up] §eMining §7reached §aLevel 1")));
        assertEquals(10, s(game.client.f_91074_).getXp("mining"));

        s(p).setXp("mining", 0);
        mine(game, p, Blocks.f_50069_);
        assertEquals(2, p.m_150109_().countItem(Items.f_42616_));
        assertEquals(2, ran.size());

        int bar = p.actionBar().size();
        mine(game, p, block("andesite")); // right after a level-up: no XP line
        assertEquals(bar, p.actionBar().size());
        for (int i = 0; i < 60; i++) {
            game.tick();
        }
        mine(game, p, block("andesite"));
        assertEquals("§a+1 XP  §8|  §78 XP until Level 2", last(p.actionBar()));

        for (int i = 0; i < 36; i++) {
            p.m_150109_().setItem(i, new ItemStack(Items.f_42516_, 64));
        }
        mine(game, p, Blocks.f_50069_);
        assertTrue(game.level().getEntities().stream()
                .anyMatch(e -> e instanceof ItemEntity i && i.getItem().m_41720_() == Items.f_42616_));
        assertEquals(100, EconMCApi.getBalance(p));
    }

    @Test
    void oneAwardThatPassesTwoLevelsGivesTheRewardsOfBothOnceEach() throws IOException {
        Game game = start(REWARDS, "econmc");
        ServerPlayer p = game.join("Leaper");
        mine(game, p, block("diamond_ore")); // 30 XP: level 0 to 3
        assertEquals(3, s(p).getLevel("mining"));
        assertEquals(3, p.m_150109_().countItem(Items.f_42616_));
        assertEquals(1, s(p).getEnchantmentBuff("EFFICIENCY"));
        assertEquals(100, EconMCApi.getBalance(p));
    }

    @Test
    void rewardRangesExpandToTheirLevelsWithComputedValuesAndPlaceholders() throws IOException {
        start("'reward_ranges':[{'from':2,'to':10,'every':4,'levels':[20],'include_levels':[7],"
                + "'exclude_levels':[6],'rewards':[{'type':'money','amount_base':100,'amount_per_level':10,"
                + "'name':'{skill}{level}/{from}-{to}:{amount}'},{'type':'item','item':'minecraft:emerald',"
                + "'count_base':1,'count_per_level':2,'name':'g{count}'}]},{'levels':[4],'rewards':[{'type':'bogus'},"
                + "{'type':'command','command':'c {level} {amount}','amount':7},"
                + "{'type':'money','amount_base':5,'amount_per_level':1,'name':'{amount}'}]}]");
        for (int level = 1; level <= 25; level++) {
            assertEquals(switch (level) {
                case 2 -> "[mining2/2-10:100, 1x g1]";
                case 4 -> "[c 4 7, 8]";
                case 7 -> "[mining7/2-10:150, 11x g11]";
                case 10 -> "[mining10/2-10:180, 17x g17]";
                case 20 -> "[mining20/2-10:280, 37x g37]";
                default -> "[]";
            }, RewardManager.getRewards("mining", level).stream().map(SkillReward::getDescription).toList().toString(),
                    "level " + level);
        }
    }

    static void spoil(ServerPlayer p) {
        s(p).setEnchantmentBuff("FORTUNE", 3);
        s(p).clearAllAbilities();
    }

    static void assertRebuilt(ServerPlayer p) {
        assertEquals(List.of(1, 0, 1), List.of(s(p).getEnchantmentBuff("EFFICIENCY"),
                s(p).getEnchantmentBuff("FORTUNE"), s(p).getAbilityLevel("ultimine")));
    }

    @Test
    void buffsAndAbilitiesAreRebuiltAndSkillsOutliveDeathAndLeaving() throws IOException {
        Game game = start(REWARDS);
        ServerPlayer p = game.join("Steve");
        mine(game, p, Blocks.f_50069_);
        spoil(p);
        game.changeDimension(p, "the_nether");
        assertRebuilt(p);

        spoil(p);
        p = game.dieAndRespawn(p);
        assertRebuilt(p);
        assertEquals(10, s(p).getXp("mining"));

        spoil(p);
        game.leave(p);
        p = game.join("Steve");
        assertRebuilt(p);
        assertEquals(10, s(p).getXp("mining"));
        s(p).setXp("mining", 0);
        mine(game, p, Blocks.f_50069_); // level 1 again: its rewards were received before
        assertEquals(1, s(p).getLevel("mining"));
        assertEquals(0, p.m_150109_().countItem(Items.f_42616_));
    }
}
