// Stand-in for Tide's TideUtils, so that BV Skills runs without the game.
package com.li64.tide.util;

import com.li64.tide.data.player.TidePlayerData;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class TideUtils {
    /** The fish that the journal has a page for. */
    private static final Set<String> JOURNAL_FISH = Set.of("minecraft:cod", "minecraft:salmon",
            "minecraft:tropical_fish", "minecraft:pufferfish");

    public static boolean isJournalFish(ItemStack stack) {
        return JOURNAL_FISH.contains(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
    }

    /** Logs a journal fish in the player's journal. */
    public static void tryLogCatch(ItemStack stack, ServerPlayer player) {
        if (isJournalFish(stack)) {
            TidePlayerData.getOrCreate(player).unlockFish(stack);
        }
    }
}
