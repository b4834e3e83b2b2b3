// Stand-in for Tide's player data, so that BV Skills runs without the game: the player's fish journal.
package com.li64.tide.data.player;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class TidePlayerData {
    private static final Map<UUID, TidePlayerData> DATA = new HashMap<>();
    private final Set<ResourceLocation> unlockedFish = new HashSet<>();

    public static TidePlayerData getOrCreate(ServerPlayer player) {
        return DATA.computeIfAbsent(player.m_20148_(), id -> new TidePlayerData());
    }

    public boolean isFishUnlocked(ItemStack stack) {
        return unlockedFish.contains(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }

    /** Logs the fish in the journal; true when it is new there. */
    public boolean unlockFish(ItemStack stack) {
        return unlockedFish.add(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }
}
