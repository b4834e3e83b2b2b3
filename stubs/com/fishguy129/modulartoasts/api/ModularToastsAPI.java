// Stand-in for Modular Toasts' API, so that BV Skills runs without the game: the toasts a player is shown are recorded.
package com.fishguy129.modulartoasts.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class ModularToastsAPI {
    private static final Map<UUID, List<Notification>> SHOWN = new HashMap<>();

    /** Shows the toast to the player. */
    public static void notify(ServerPlayer player, Notification notification) {
        SHOWN.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>()).add(notification);
    }

    public static List<Notification> shown(ServerPlayer player) {
        return SHOWN.getOrDefault(player.m_20148_(), List.of());
    }
}
