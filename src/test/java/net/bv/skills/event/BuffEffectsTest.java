package net.bv.skills.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.bv.skills.TestGame;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

class BuffEffectsTest {
    // Every chance 1.0 (Unbreaking 0.0 at level 2), two extra crops, a growth aura of radius 1 on every tick
    static final String EFFECTS = "{'mining':{'unbreaking_refund_chance':{'1':1.0,'2':0.0}},'fishing':{'double_rewards_chance':{'1':1.0},"
            + "'lure_extra_fish_chance':{'1':1.0},'treasure_bonus_chance':{'1':1.0},'treasure_bonus_extra_rolls':{'1':2},"
            + "'luck_of_the_sea_bonus_treasure_chance':{'1':1.0}},'farming':{'bonus_yield_chance':{'1':1.0},'bonus_yield_extra_min':{'1':2},"
            + "'bonus_yield_extra_max':{'1':2},'golden_crop_chance':{'1':1.0},'growth_speed_interval_ticks':{'1':1},"
            + "'growth_speed_attempts':{'1':300},'growth_speed_radius':{'1':1},'growth_speed_proc_chance':{'1':1.0}}}";
    static final String MINING = "{'id':'mining','name':'Mining','xp_values':{'minecraft:diamond_ore':50},'rewards':{'1':["
            + "{'type':'buff','buff':'EFFICIENCY'},{'type':'buff','buff':'FORTUNE'},{'type':'buff','buff':'UNBREAKING'}]}}";
    final BlockPos pos = new BlockPos(5, 0, 5);
    Game game;
    ServerPlayer player;
    SkillCapabilityProvider.PlayerSkills skills;

    @BeforeEach
    void start() throws Exception {
        TestGame.clearConfig();
        Files.writeString(TestGame.CONFIG.resolve("skill_effects.json"), EFFECTS.replace('\'', '"'));
        Files.writeString(TestGame.CONFIG.resolve("mining.json"), MINING.replace('\'', '"'));
        game = Game.start(Dist.DEDICATED_SERVER);
        player = game.join("Steve");
        skills = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).orElse(null);
    }

    static Block block(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
    }

    List<String> drops() {
        return game.level().getEntities().stream().map(e -> ((ItemEntity) e).getItem().toString()).sorted().toList();
    }

    void mine(Block block) {
        game.setBlock(pos, block);
        game.breakBlock(player, pos);
    }

    ItemStack pickaxe(int damage) {
        ItemStack pick = new ItemStack(Items.f_42385_);
        pick.m_41721_(damage);
        player.setMainHandItem(pick);
        return pick;
    }

    void crop(BlockPos at, Block block, int age) {
        game.level().m_7731_(at, block.m_49966_().m_61124_(CropBlock.f_52244_, age), 3);
    }

    int age(BlockPos at) {
        return game.level().m_8055_(at).m_61143_(CropBlock.f_52244_);
    }

    @Test
    void miningLevelOneBuffsSpeedUpBreakingAddFortuneDropsAndRefundDurability() {
        mine(block("diamond_ore")); // 50 XP: level 1, whose rewards grant the three buffs
        game.level().getEntities().clear();
        assertEquals(1.16f, game.breakSpeed(player, Blocks.f_50069_.m_49966_(), 1f), 1e-5f);
        ItemStack pick = pickaxe(5);
        for (int i = 0; i < 8; i++) {
            mine(block("copper_ore")); // in #forge:ores/copper
        }
        assertEquals(5, pick.m_41773_());
        assertTrue(!drops().isEmpty() && drops().stream().allMatch("2 minecraft:raw_copper"::equals), drops().toString());
    }

    @Test
    void miningBuffsNeedTheBuffAFortuneBlockNoSilkTouchAndAWornTool() {
        ItemStack pick = pickaxe(5);
        assertEquals(2f, game.breakSpeed(player, Blocks.f_50069_.m_49966_(), 2f));
        mine(block("copper_ore"));
        assertEquals(List.of(), drops());
        assertEquals(6, pick.m_41773_());
        skills.setEnchantmentBuff("FORTUNE", 50);
        skills.setEnchantmentBuff("UNBREAKING", 1);
        pick.m_41721_(0);
        mine(Blocks.f_50069_); // not in fortune_blocks.json; the refund comes before the wear, so an unworn tool wears
        assertEquals(List.of(), drops());
        assertEquals(1, pick.m_41773_());
        mine(block("diamond_ore"));
        assertTrue(drops().size() == 1 && drops().get(0).endsWith(" minecraft:diamond"), drops().toString());
        assertEquals(1, pick.m_41773_());
        game.level().getEntities().clear();
        player.setMainHandItem(ItemStack.f_41583_); // by hand the ore itself drops nothing
        mine(block("copper_ore"));
        assertEquals(List.of(), drops());
        player.setMainHandItem(pick);
        pick.enchant(Enchantments.f_44985_, 1);
        mine(block("copper_ore"));
        assertEquals(List.of(), drops());
        skills.setEnchantmentBuff("UNBREAKING", 2); // refund chance 0.0
        mine(Blocks.f_50069_);
        assertEquals(2, pick.m_41773_());
    }

    @Test
    void fishingBuffsAndAbilitiesSpawnCopiesFishAndTreasureAtThePlayer() {
        player.setPos(10, 64, 10);
        skills.setEnchantmentBuff("LURE", 1);
        skills.setEnchantmentBuff("LUCK_OF_THE_SEA", 1);
        skills.unlockAbility("double_rewards", 1);
        skills.unlockAbility("treasure_bonus", 1);
        game.fish(player, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("cod"))));
        // the catch, its double, the Lure fish and two treasure rolls
        assertEquals(5, drops().size());
        assertEquals(3, drops().stream().filter("1 minecraft:cod"::equals).count());
        assertTrue(game.level().getEntities().stream().allMatch(e -> e.m_20185_() == 10 && e.m_20189_() == 10 && e.m_20186_() < 65));
    }

    @Test
    void lureAddsOnlyFishAndLuckAloneRollsTreasureOnce() {
        game.fish(player, new ItemStack(Items.f_42405_));
        skills.setEnchantmentBuff("LURE", 1);
        game.fish(player, new ItemStack(Items.f_42405_)); // wheat is no fish
        assertEquals(List.of("1 minecraft:wheat", "1 minecraft:wheat"), drops());
        skills.setEnchantmentBuff("LUCK_OF_THE_SEA", 1);
        game.fish(player, new ItemStack(Items.f_42405_));
        assertEquals(4, drops().size());
    }

    @Test
    void farmingAbilitiesDropBonusAndGoldenCropsAndTheAuraGrowsNearbyCrops() {
        skills.unlockAbility("bonus_yield", 1);
        skills.unlockAbility("golden_crop", 1);
        skills.unlockAbility("growth_speed", 1);
        crop(pos, Blocks.f_50249_, 7);
        crop(pos.m_7494_(), Blocks.f_50092_, 7);
        game.breakBlock(player, pos);
        game.breakBlock(player, pos.m_7494_());
        assertEquals(List.of("1 minecraft:bread", "1 minecraft:golden_carrot", "2 minecraft:carrot", "2 minecraft:wheat"), drops());
        BlockPos near = new BlockPos(1, 0, 1), far = new BlockPos(3, 0, 0);
        crop(near, Blocks.f_50249_, 0);
        crop(far, Blocks.f_50249_, 0);
        game.tick();
        assertTrue(age(near) > 0);
        assertEquals(0, age(far));
    }

    @Test
    void farmingEffectsNeedTheAbilityAndARipeCrop() {
        BlockPos near = new BlockPos(1, 0, 0);
        crop(pos, Blocks.f_50249_, 7);
        game.breakBlock(player, pos);
        crop(near, Blocks.f_50249_, 0);
        game.tick();
        assertEquals(0, age(near));
        skills.unlockAbility("bonus_yield", 1);
        skills.unlockAbility("golden_crop", 1);
        crop(pos, Blocks.f_50249_, 6);
        game.breakBlock(player, pos);
        assertEquals(List.of(), drops());
    }
}
