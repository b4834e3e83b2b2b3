// Stand-in for FTB Ultimine's plugin API, so that BV Skills runs without the game.
package dev.ftb.mods.ftbultimine.integration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

public interface FTBUltiminePlugin {
    List<FTBUltiminePlugin> PLUGINS = new ArrayList<>();

    static void register(FTBUltiminePlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** Every plugin must allow it. */
    static boolean allowsUltimine(Player player) {
        return PLUGINS.stream().allMatch(plugin -> plugin.canUltimine(player));
    }

    default boolean canUltimine(Player player) {
        return true;
    }
}
