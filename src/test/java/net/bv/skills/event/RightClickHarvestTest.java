package net.bv.skills.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import net.bv.skills.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Game;

/** Own class (own JVM): SkillEventHandler reads the installed harvest mods once. */
class RightClickHarvestTest {
    @Test
    void rightClickingARipeCropGivesFarmingXpWhenAHarvestModIsInstalled() throws IOException {
        Game game = TestGame.fresh(Dist.DEDICATED_SERVER, "rightclickharvest");
        ServerPlayer p = game.join("Steve");
        for (int age : new int[]{6, 7}) {
            game.level().m_7731_(XpAndRewardsTest.POS, Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, age), 3);
            game.rightClickBlock(p, XpAndRewardsTest.POS);
        }
        assertEquals(4, XpAndRewardsTest.s(p).getXp("farming"));
    }
}
