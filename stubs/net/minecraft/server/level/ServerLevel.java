// Stand-in for Minecraft's ServerLevel, so that BV Skills runs without the game.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, String dimension, long seed) {
        super(false, seed);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.worldFiles(dimension));
    }

    /** getServer */
    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** addFreshEntity */
    @Override
    public boolean m_7967_(Entity entity) {
        // Always adds the entity and returns true, unlike Minecraft, which can refuse it and
        // return false.
        entities.add(entity);
        return true;
    }
}
