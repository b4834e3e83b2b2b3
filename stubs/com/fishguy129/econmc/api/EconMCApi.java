// Stand-in for EconMC's API, so that BV Skills runs without the game: a balance per player.
package com.fishguy129.econmc.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

public class EconMCApi {
    private static final Map<UUID, Long> BALANCES = new HashMap<>();

    /** Where EconMC is not installed, its API is not there either. */
    private static void requireInstalled() {
        if (!ModList.get().isLoaded("econmc")) {
            throw new IllegalStateException("EconMC is not installed");
        }
    }

    public static void addBalance(ServerPlayer player, long amount) {
        requireInstalled();
        BALANCES.merge(player.m_20148_(), amount, Long::sum);
    }

    public static long getBalance(ServerPlayer player) {
        requireInstalled();
        return BALANCES.getOrDefault(player.m_20148_(), 0L);
    }
}
