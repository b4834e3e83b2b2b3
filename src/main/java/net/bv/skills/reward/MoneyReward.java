/*
 * Pays a fixed amount of money to a server player by calling an optional economy mod's static
 * addBalance method through reflection, so this class still loads and runs when that mod is
 * absent. apply asks tryAddBalance to make the payment. When that returns false, apply sends the
 * player a red chat message naming the reward.
 */
package net.bv.skills.reward;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Reward that grants money through EconMC if installed.
 *
 * Reflection ensures the addon works even if EconMC isn't present.
 */
public class MoneyReward implements SkillReward {

    private final long amount;
    private final String displayName;

    public MoneyReward(long amount, String displayName) {
        this.amount = amount;
        // A null or blank display name becomes "$" followed by the amount; for example, 250 gives
        // "$250".
        this.displayName = displayName != null && !displayName.isBlank()
                ? displayName
                : "$" + amount;
    }

    @Override
    public void apply(Player player, String skillId, int level) {
        // Only ServerPlayer instances are paid; any other Player returns silently.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        boolean success = tryAddBalance(serverPlayer, amount);
        if (!success) {
            serverPlayer.m_213846_(
                    Component.m_237113_("§cEconMC not installed or API not available. Could not grant " + displayName)
            );
        }
    }

    @Override
    public RewardType getType() {
        return RewardType.MONEY;
    }

    @Override
    public String getDescription() {
        return displayName;
    }

    @Override
    public boolean isPersistent() {
        return false; // Money reward is a one-time grant
    }

    public long getAmount() {
        return amount;
    }

    public String getDisplayName() {
        return displayName;
    }

    // ------------------------------------------------------------
    // Reflection Hooks into EconMC
    // ------------------------------------------------------------

    private static boolean tryAddBalance(ServerPlayer player, long amount) {
        // Signatures are probed in a fixed order, and the first one found is invoked:
        // (ServerPlayer, long), (Player, long), the same two with int, then (MinecraftServer,
        // UUID) with long and then int.
        try {
            // Any Throwable from lookup or invocation, including an exception thrown inside
            // addBalance itself, reaches the outer handler and is reported as false.
            final Class<?> apiClass = Class.forName("com.fishguy129.econmc.api.EconMCApi");

            // Try multiple common signatures
            try {
                Method addBalance = apiClass.getMethod("addBalance", ServerPlayer.class, long.class);
                // invoke gets a null receiver, so only a static addBalance can succeed; an
                // instance method would throw and end in false.
                addBalance.invoke(null, player, amount);
                return true;
            } catch (NoSuchMethodException ignored) {}

            try {
                Method addBalance = apiClass.getMethod("addBalance", Player.class, long.class);
                addBalance.invoke(null, player, amount);
                return true;
            } catch (NoSuchMethodException ignored) {}

            try {
                Method addBalance = apiClass.getMethod("addBalance", ServerPlayer.class, int.class);
                addBalance.invoke(null, player, (int) amount);
                return true;
            } catch (NoSuchMethodException ignored) {}

            try {
                Method addBalance = apiClass.getMethod("addBalance", Player.class, int.class);
                addBalance.invoke(null, player, (int) amount);
                return true;
            } catch (NoSuchMethodException ignored) {}

            try {
                Method addBalance = apiClass.getMethod("addBalance", MinecraftServer.class, UUID.class, long.class);
                addBalance.invoke(null, player.f_8924_, player.m_20148_(), amount);
                return true;
            } catch (NoSuchMethodException ignored) {}

            try {
                Method addBalance = apiClass.getMethod("addBalance", MinecraftServer.class, UUID.class, int.class);
                addBalance.invoke(null, player.f_8924_, player.m_20148_(), (int) amount);
                return true;
            } catch (NoSuchMethodException ignored) {}

            // No compatible method found
            return false;

        } catch (Throwable ignored) {
            // Class not found -> EconMC not installed
            return false;
        }
    }
}
