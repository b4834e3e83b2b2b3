// Stand-in for Minecraft's ServerPlayer, so that BV Skills runs without the game: chat and action-bar lines are recorded.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }

    /** sendSystemMessage: sent to the player's chat */
    @Override
    public void m_213846_(Component message) {
        chat.add(message);
    }

    /** displayClientMessage */
    @Override
    public void m_5661_(Component message, boolean onActionBar) {
        (onActionBar ? actionBar : chat).add(message);
    }

    /** createCommandSourceStack: the player as source, at an operator's permission level (4) if the server made them one */
    @Override
    public CommandSourceStack m_20203_() {
        // Every operator gets level 4 in this stub; Minecraft uses the level stored for that
        // operator.
        return new CommandSourceStack(this, this, f_8924_.isOp(m_36316_()) ? 4 : 0);
    }

    public List<Component> chat() {
        return chat;
    }

    public List<Component> actionBar() {
        return actionBar;
    }
}
