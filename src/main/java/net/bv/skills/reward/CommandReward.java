/*
 * Runs a configured server command as a skill reward, after substituting the player name, UUID,
 * skill id and level into it. The command runs either from the server's own command source or from
 * the player's. A thrown exception becomes a red chat message to the player instead of
 * propagating.
 */
package net.bv.skills.reward;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Reward that executes a Minecraft command.
 */
public class CommandReward implements SkillReward {

    private final String command;
    private final String displayName;
    private final boolean runAsConsole;

    public CommandReward(String command, String displayName, boolean runAsConsole) {
        this.command = command;
        // A null or blank display name falls back to the raw command text, which getDescription
        // then returns.
        this.displayName = displayName != null && !displayName.isBlank() ? displayName : command;
        this.runAsConsole = runAsConsole;
    }

    @Override
    public void apply(Player player, String skillId, int level) {
        // Only ServerPlayer instances run the command; any other Player returns without effect.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // Resolve placeholders
        String resolved = resolvePlaceholders(command, serverPlayer, skillId, level);

        try {
            if (runAsConsole) {
                // Execute with the server's command source
                serverPlayer.f_8924_.m_129892_().m_230957_(
                    serverPlayer.f_8924_.m_129893_().m_81324_(),
                    resolved
                );
            } else {
                // Execute as player (respects player permissions)
                serverPlayer.f_8924_.m_129892_().m_230957_(
                    serverPlayer.m_20203_(),
                    resolved
                );
            }
        } catch (Exception e) {
            // Fail gracefully and notify player
            serverPlayer.m_213846_(Component.m_237113_("§cFailed to run reward command: " + resolved));
        }
    }

    @Override
    public RewardType getType() {
        return RewardType.COMMAND;
    }

    @Override
    public String getDescription() {
        return displayName;
    }

    @Override
    public boolean isPersistent() {
        return false; // Commands are one-time execution
    }

    public String getCommand() {
        return command;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isRunAsConsole() {
        return runAsConsole;
    }

    /**
     * Helper to resolve placeholders in commands.
     * Supports: {player}, {uuid}, {skill}, {level}
     */
    private static String resolvePlaceholders(String input, ServerPlayer player, String skillId, int level) {
        // Each token is replaced literally wherever it occurs, in the order shown; for skill
        // "mining" at level 5, "say {skill} {level}" becomes "say mining 5".
        return input
            .replace("{player}", player.m_36316_().getName())
            .replace("{uuid}", player.m_20148_().toString())
            .replace("{skill}", skillId)
            .replace("{level}", String.valueOf(level));
    }
}
