// Stand-in for Minecraft's Block, so that BV Skills runs without the game.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class Block {
    private final BlockState defaultState;
    private boolean requiresTool;

    public Block(IntegerProperty... properties) {
        this.defaultState = new BlockState(this, List.of(properties));
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    /** The block drops itself only for the right tool (a pickaxe), as ores do. */
    public Block requiresTool() {
        this.requiresTool = true;
        return this;
    }

    public boolean isToolRequired() {
        return requiresTool;
    }

    /** builtInRegistryHolder */
    public Holder.Reference<Block> m_204297_() {
        // A new holder per call; Minecraft keeps one per block.
        return new Holder.Reference<>(BuiltInRegistries.f_256975_, this);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
