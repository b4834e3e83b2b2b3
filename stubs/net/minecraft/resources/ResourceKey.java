// Stand-in for Minecraft's ResourceKey, so that BV Skills runs without the game.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
