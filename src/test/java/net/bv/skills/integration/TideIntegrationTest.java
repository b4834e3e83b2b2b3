package net.bv.skills.integration;

import static org.junit.jupiter.api.Assertions.*;

import com.li64.tide.data.item.TideItemData;
import com.li64.tide.data.player.TidePlayerData;

import net.bv.skills.TestGame;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Game;

class TideIntegrationTest {

    /**
     * A length of 0 or less leaves the stack without a length, as a catch that has none.
     */
    private static ItemStack item(String id, double length) {
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)));
        if (length > 0) TideItemData.FISH_LENGTH.set(stack, length);
        return stack;
    }

    private static int xp(ServerPlayer player) {
        // -1 when the player has no skills capability, so it never matches an expected total.
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(s -> s.getXp("fishing")).orElse(-1);
    }

    private static long said(ServerPlayer player, String text) {
        return player.chat().stream().filter(c -> c.getString().contains(text)).count();
    }

    @Test
    void aNewLargeFishIsLoggedInTheJournalWithItsBonuses() throws Exception {
        Game game = TestGame.fresh(Dist.DEDICATED_SERVER, "tide");
        ServerPlayer player = game.join("Steve");
        ItemStack cod = item("minecraft:cod", 120.0);
        game.fish(player, cod);

        assertTrue(TidePlayerData.getOrCreate(player).isFishUnlocked(cod));
        assertEquals(1, said(player, "New Fish Logged!"));
        assertEquals(50 + 120 / 20 + 10 + 10, xp(player)); // new + size + Tide's per fish + cod's value
    }

    @Test
    void onlyNewJournalFishAndLengthsOfAHundredGetBonusesAndNothingWithoutTide() throws Exception {
        Game game = TestGame.fresh(Dist.DEDICATED_SERVER, "tide");
        ServerPlayer player = game.join("Alex");
        game.fish(player, item("minecraft:cod", 0));
        game.fish(player, item("minecraft:cod", 99.9));
        assertEquals(90, xp(player)); // 50 + 10 + 10, then 10 + 10
        // At a length of 100 the size bonus starts: 100 / 20 = 5, plus the 20 every cod earns, and
        // no new-fish bonus since cod is logged already.
        game.fish(player, item("minecraft:cod", 100.0));
        assertEquals(90 + 5 + 20, xp(player));
        assertEquals(1, said(player, "New Fish Logged!"));
        // A diamond is not a journal fish and earns nothing here, even with a length: the total
        // stays at 115.
        game.fish(player, item("minecraft:diamond", 120.0));
        assertEquals(115, xp(player));

        // Without Tide loaded the same cod earns only its value of 10, is not logged and sends no
        // message.
        game = TestGame.fresh(Dist.DEDICATED_SERVER);
        player = game.join("Sam");
        ItemStack cod = item("minecraft:cod", 120.0);
        game.fish(player, cod);
        assertEquals(10, xp(player));
        assertFalse(TidePlayerData.getOrCreate(player).isFishUnlocked(cod));
        assertEquals(0, said(player, "New Fish Logged!"));
    }
}
