// Stand-in for Minecraft's MinecraftServer, so that BV Skills runs without the game: levels, operators, commands, the console, queued tasks.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Map<String, Map<String, CompoundTag>> worldFiles = new HashMap<>();
    private final Map<String, ServerLevel> levels = new HashMap<>();
    private final long seed;
    private final Set<UUID> operators = new HashSet<>();

    public MinecraftServer(long seed) {
        this.seed = seed;
    }

    /** The level of a dimension, made when first asked for. */
    public ServerLevel level(String dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d, seed));
    }

    /** Saves the levels' data and loads them again, as a restart does. */
    public void restartLevels() {
        levels.values().forEach(level -> level.m_8895_().save());
        levels.clear();
    }

    public Map<String, CompoundTag> worldFiles(String dimension) {
        return worldFiles.computeIfAbsent(dimension, d -> new HashMap<>());
    }

    /** Makes the player an operator (permission level 4). */
    public void op(GameProfile profile) {
        operators.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return operators.contains(profile.getId());
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the console */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, 4);
    }

    /** sendSystemMessage: the console log */
    @Override
    public void m_213846_(Component message) {
        LOGGER.info(message.getString());
    }

    /** Queues the task for the server thread. */
    @Override
    public void execute(Runnable task) {
        // Tasks wait here until runAllTasks; Minecraft's server runs queued tasks on its own
        // thread.
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
