// Stand-in for Minecraft's SoundEvent, so that BV Skills runs without the game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
