/*
 * Keeps a player's skill data in place and mirrored to their client as the server player logs in,
 * changes dimension, respawns or is cloned. The first three events rebuild persistent rewards
 * through RewardManager before sending the full skill state in one packet, so the client receives
 * the state after the rebuild. Clone copies the skill capability from the old player entity to the
 * new one.
 */
package net.bv.skills.event;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.reward.RewardManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The handlers are instance methods and the class has no bus-subscriber annotation, so an instance
 * has to be registered on the event bus for them to run.
 */
public class PlayerEventHandler {

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            RewardManager.rebuildPersistentRewards(serverPlayer);
            syncSkillsToClient(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            RewardManager.rebuildPersistentRewards(serverPlayer);
            syncSkillsToClient(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            RewardManager.rebuildPersistentRewards(serverPlayer);
            syncSkillsToClient(serverPlayer);
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Capabilities of the original entity are revived before reading so its skills can be
        // copied, then invalidated again afterwards. If either entity lacks the capability,
        // nothing is copied.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(oldSkills -> {
            event.getEntity().getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(newSkills -> {
                newSkills.copyFrom(oldSkills);
            });
        });
        event.getOriginal().invalidateCaps();
    }

    /**
     * XP, levels, enchantment buffs and abilities travel together in one packet that goes only to
     * this player. A player without the capability gets no packet.
     */
    private void syncSkillsToClient(ServerPlayer player) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            NetworkHandler.sendToPlayer(new SkillSyncPacket(
                    skills.getAllSkillXp(),
                    skills.getAllSkillLevels(),
                    skills.getAllEnchantmentBuffs(),
                    skills.getAllAbilities()
            ), player);
        });
    }
}
