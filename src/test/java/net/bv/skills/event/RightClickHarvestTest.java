package net.bv.skills.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import net.bv.skills.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import standin.Game;

/** Own class (own JVM): SkillEventHandler reads the installed harvest mods once. */
class RightClickHarvestTest {
    @Test
    void rightClickingARipeCropGivesFarmingXpOnceTheHarvestModHarvestsIt() throws IOException {
        Game game = TestGame.fresh(Dist.DEDICATED_SERVER, "rightclickharvest");
        ServerPlayer p = game.join("Steve");
        setWheat(game, 7);
        game.rightClickBlock(p, XpAndRewardsTest.POS); // the harvest mod left it: no harvest, no XP
        game.rightClickBlock(p, XpAndRewardsTest.POS);
        assertEquals(0, XpAndRewardsTest.s(p).getXp("farming"));
        // The harvest mod's part, after BV Skills' listener: a ripe crop is harvested and replanted
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, PlayerInteractEvent.RightClickBlock.class, e -> {
            if (game.level().m_8055_(e.getPos()).m_61143_(CropBlock.f_52244_) == 7) setWheat(game, 0);
        });
        for (int age : new int[]{6, 7}) {
            setWheat(game, age);
            game.rightClickBlock(p, XpAndRewardsTest.POS);
        }
        assertEquals(4, XpAndRewardsTest.s(p).getXp("farming"));
    }

    static void setWheat(Game game, int age) {
        game.level().m_7731_(XpAndRewardsTest.POS, Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, age), 3);
    }
}
