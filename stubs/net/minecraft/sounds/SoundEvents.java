// Stand-in for Minecraft's SoundEvents, so that BV Skills runs without the game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_11871_ = new SoundEvent(new ResourceLocation("entity.experience_orb.pickup"));
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = new SoundEvent(new ResourceLocation("entity.player.levelup"));
}
