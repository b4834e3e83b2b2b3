/*
 * Tests the client side of the skills mod. The server's skills overwrite the client's copy on a
 * block break, a login, a dimension change and a respawn. The inventory screen gets a Skills
 * Journal button at the first free spot, and SkillsScreen lists each skill's XP and the player's
 * unlocks. skills reads the capability, state gathers the four maps that the two sides must share,
 * breakStone places and breaks one block at POS, and button and pos read a screen's last widget.
 */
package net.bv.skills.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bv.skills.TestGame;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.capability.SkillCapabilityProvider.PlayerSkills;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import standin.Game;

class ClientTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    private static PlayerSkills skills(Player player) {
        // Gives null when the player has no capability, so a test fails where it first uses the
        // result.
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).orElse(null);
    }

    private static List<Map<String, Integer>> state(PlayerSkills s) {
        // The maps are listed in a fixed order, so two states are equal only when XP, levels,
        // buffs and abilities all match.
        return List.of(s.getAllSkillXp(), s.getAllSkillLevels(), s.getAllEnchantmentBuffs(), s.getAllAbilities());
    }

    private static void breakStone(Game game, ServerPlayer player) {
        game.setBlock(POS, Blocks.f_50069_);
        game.breakBlock(player, POS);
    }

    /** The Skills Journal button: the last widget, as the mod's listener runs after the HIGH one. */
    private static AbstractWidget button(Screen screen) {
        var children = screen.m_6702_();
        return (AbstractWidget) children.get(children.size() - 1);
    }

    private static int[] pos(Screen screen) {
        return new int[]{button(screen).m_252754_(), button(screen).m_252907_()};
    }

    @Test
    void breakingABlockSyncsTheServersSkillsToTheClientAndDropsStaleUnlocks() throws Exception {
        Game game = TestGame.fresh(Dist.CLIENT);
        ServerPlayer player = game.join("Steve");
        PlayerSkills server = skills(player);
        PlayerSkills client = skills(game.client.f_91074_);
        // The server holds 49 mining XP and ultimine 1, while the client is given stale entries
        // that the sync must drop or replace.
        server.addXp("mining", 49);
        server.unlockAbility("ultimine", 1);
        client.setEnchantmentBuff("SILK_TOUCH", 1);
        client.unlockAbility("ultimine", 3);
        client.unlockAbility("growth_speed", 1);

        // One stone brings the server to 50 XP and level 1, and the break sends that state to the
        // client.
        breakStone(game, player);

        assertEquals(50, client.getXp("mining"));
        assertEquals(1, client.getLevel("mining"));
        // EFFICIENCY 1 comes from the server, and the client's own SILK_TOUCH is gone.
        assertEquals(Map.of("EFFICIENCY", 1), client.getAllEnchantmentBuffs());
        assertEquals(Map.of("ultimine", 1), client.getAllAbilities());
        assertEquals(state(server), state(client));
    }

    @Test
    void clientIsSyncedOnLoginDimensionChangeAndRespawn() throws Exception {
        Game game = TestGame.fresh(Dist.CLIENT);
        ServerPlayer player = game.join("Steve");
        PlayerSkills client = skills(game.client.f_91074_);
        skills(player).addXp("mining", 200);
        game.leave(player);
        // Rejoining sends the stored 200 mining XP to the client.
        player = game.join("Steve");
        assertEquals(200, client.getXp("mining"));
        assertEquals(state(skills(player)), state(client));

        skills(player).addXp("fishing", 60);
        game.changeDimension(player, "the_nether");
        assertEquals(60, client.getXp("fishing"));

        // The client copy is wiped locally first, so the 200 seen after respawn can only come from
        // the respawn sync.
        client.setXp("mining", 0);
        client.clearAllEnchantmentBuffs();
        player = game.dieAndRespawn(player);
        assertEquals(200, client.getXp("mining"));
        assertEquals(state(skills(player)), state(client));
    }

    @Test
    void inventoryButtonOpensTheSkillsJournal() throws Exception {
        Game game = TestGame.fresh(Dist.CLIENT);
        game.join("Steve");
        game.openInventory();
        AbstractWidget button = button(game.client.f_91080_);
        assertInstanceOf(SkillIconButton.class, button);
        assertEquals("Open Skills Journal", button.m_6035_().getString());
        // left of the 176x166 window centred at (152, 52)
        assertArrayEquals(new int[]{128, 56}, pos(game.client.f_91080_));

        // The point (130, 60) lies inside the button at (128, 56), so this click opens
        // SkillsScreen.
        assertTrue(game.click(130, 60));
        assertInstanceOf(SkillsScreen.class, game.client.f_91080_);
    }

    @Test
    void buttonTakesTheFirstFreeCandidateOnTheScreenElseTheFallback() throws Exception {
        Game game = TestGame.fresh(Dist.CLIENT);
        game.join("Steve");
        List<int[]> taken = new ArrayList<>();
        // a widget touching the first candidate's left edge does not block it;
        // each blocker overlaps its candidate by one pixel at the top-left corner
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, ScreenEvent.Init.Post.class, e -> {
            e.addListener(new SkillIconButton(108, 56, null, Component.m_237113_("x"), b -> {}));
            taken.forEach(p -> e.addListener(new SkillIconButton(p[0] - 19, p[1] - 19, null, Component.m_237113_("x"), b -> {})));
        });
        // Each pass blocks every spot found before, so the four candidates are taken in turn; with
        // all four blocked, the fifth opening gets the fallback, which is the same spot as the
        // second.
        int[][] spots = {{128, 56}, {306, 56}, {332, 56}, {128, 80}, {306, 56}};
        for (int[] spot : spots) {
            game.openInventory();
            assertArrayEquals(spot, pos(game.client.f_91080_));
            taken.add(spot);
        }

        // on a 200x200 GUI the left of the window (guiLeft 12) is off the screen
        taken.clear();
        Minecraft small = new Minecraft(200, 200);
        // The new 200x200 client shares the joined player, so its inventory screen has a player to
        // show.
        small.f_91074_ = game.client.f_91074_;
        small.m_91152_(new InventoryScreen(small.f_91074_));
        assertArrayEquals(new int[]{166, 21}, pos(small.f_91080_));
    }

    @Test
    void journalShowsEachSkillWithLevelXpAndNextLevelXpAndTheUnlocks() throws Exception {
        Game game = TestGame.fresh(Dist.CLIENT);
        ServerPlayer player = game.join("Steve");
        // 799 XP plus one stone makes 800, which is level 4; the rejoin in between syncs the
        // stored XP first.
        skills(player).addXp("mining", 799);
        game.leave(player);
        player = game.join("Steve");
        breakStone(game, player);

        game.client.m_91152_(new SkillsScreen());
        // Level-0 skills show 0 / 50, and mining at 800 shows 1250 as the next level, with two
        // buffs and ultimine 1.
        assertEquals(List.of("Skills Journal", "Farming - Level 0", "XP: 0 / 50", "Fishing - Level 0", "XP: 0 / 50",
                "Mining - Level 4", "XP: 800 / 1250", "Buffs:", "EFFICIENCY 1", "FORTUNE 1",
                "Abilities:", "ultimine 1"), game.screenText());
    }

    @Test
    void journalShowsNoneWithoutUnlocksAndOnlyTheTitleWithoutAPlayer() throws Exception {
        Game game = TestGame.fresh(Dist.CLIENT);
        // Before any player joins, the journal shows only its title; after the join, with no
        // unlocks, both lists read None.
        game.client.m_91152_(new SkillsScreen());
        assertEquals(List.of("Skills Journal"), game.screenText());

        game.join("Steve");
        assertEquals(List.of("Skills Journal", "Farming - Level 0", "XP: 0 / 50", "Fishing - Level 0", "XP: 0 / 50",
                "Mining - Level 0", "XP: 0 / 50", "Buffs:", "None", "Abilities:", "None"), game.screenText());
    }
}
