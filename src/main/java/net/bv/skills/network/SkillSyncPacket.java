/*
 * Carries a player's skill XP, skill levels, enchantment buffs and ability tiers from server to
 * client as four String-to-int maps. encode writes each map as a count followed by one key and int
 * value per entry, and decode must read the sections back in exactly that order into fresh
 * HashMaps. handle then runs on the client's main thread and copies the values into the local
 * player's skill capability.
 */
package net.bv.skills.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SkillSyncPacket {

    private final Map<String, Integer> skillXp;
    private final Map<String, Integer> skillLevels;
    private final Map<String, Integer> enchantmentBuffs;
    private final Map<String, Integer> abilities; // Maps ability name -> tier level

    /**
     * Keeps the given map references as they are; none may be null, since encode calls size() on
     * each.
     */
    public SkillSyncPacket(Map<String, Integer> skillXp, Map<String, Integer> skillLevels,
                           Map<String, Integer> enchantmentBuffs, Map<String, Integer> abilities) {
        this.skillXp = skillXp;
        this.skillLevels = skillLevels;
        this.enchantmentBuffs = enchantmentBuffs;
        this.abilities = abilities;
    }

    public static void encode(SkillSyncPacket packet, FriendlyByteBuf buffer) {
        // Encode XP map
        buffer.writeInt(packet.skillXp.size());
        // Each entry is its key followed by its int value, so a map with 2 entries yields a count
        // of 2 and then two key/int pairs.
        for (Map.Entry<String, Integer> entry : packet.skillXp.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.writeInt(entry.getValue());
        }

        // Encode levels map
        buffer.writeInt(packet.skillLevels.size());
        for (Map.Entry<String, Integer> entry : packet.skillLevels.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.writeInt(entry.getValue());
        }

        // Encode enchantment buffs
        buffer.writeInt(packet.enchantmentBuffs.size());
        for (Map.Entry<String, Integer> entry : packet.enchantmentBuffs.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.writeInt(entry.getValue());
        }

        // Encode abilities
        buffer.writeInt(packet.abilities.size());
        for (Map.Entry<String, Integer> entry : packet.abilities.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.writeInt(entry.getValue());
        }
    }

    /**
     * Sizes come from the buffer, so each loop reads exactly as many pairs as encode wrote for
     * that map; changing the section order in one method without the other would misread every
     * later field.
     */
    public static SkillSyncPacket decode(FriendlyByteBuf buffer) {
        // Decode XP map
        int xpSize = buffer.readInt();
        Map<String, Integer> skillXp = new HashMap<>();
        for (int i = 0; i < xpSize; i++) {
            skillXp.put(buffer.m_130277_(), buffer.readInt());
        }

        // Decode levels map
        int levelSize = buffer.readInt();
        Map<String, Integer> skillLevels = new HashMap<>();
        for (int i = 0; i < levelSize; i++) {
            skillLevels.put(buffer.m_130277_(), buffer.readInt());
        }

        // Decode enchantment buffs
        int buffSize = buffer.readInt();
        Map<String, Integer> enchantmentBuffs = new HashMap<>();
        for (int i = 0; i < buffSize; i++) {
            enchantmentBuffs.put(buffer.m_130277_(), buffer.readInt());
        }

        // Decode abilities
        int abilitiesSize = buffer.readInt();
        Map<String, Integer> abilities = new HashMap<>();
        for (int i = 0; i < abilitiesSize; i++) {
            abilities.put(buffer.m_130277_(), buffer.readInt());
        }

        return new SkillSyncPacket(skillXp, skillLevels, enchantmentBuffs, abilities);
    }

    public static void handle(SkillSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the capability changes onto the client's game thread rather than the
        // network thread.
        ctx.get().enqueueWork(() -> {
            // Client side - update player's skills
            if (Minecraft.m_91087_().f_91074_ != null) {
                // DEBUG: Log received abilities
                System.out.println("CLIENT: Received sync packet with abilities: " + packet.abilities);

                // The update runs only when a local player exists and carries the skills
                // capability; otherwise the packet's data is dropped, not queued.
                Minecraft.m_91087_().f_91074_.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                    // Sync XP
                    for (Map.Entry<String, Integer> entry : packet.skillXp.entrySet()) {
                        // XP and levels are set key by key without clearing, so a skill missing
                        // from the packet keeps its previous client value.
                        skills.setXp(entry.getKey(), entry.getValue());
                    }

                    // Sync levels
                    for (Map.Entry<String, Integer> entry : packet.skillLevels.entrySet()) {
                        skills.setLevel(entry.getKey(), entry.getValue());
                    }

                    // Sync enchantment buffs (clear first to remove stale data)
                    skills.clearAllEnchantmentBuffs();
                    for (Map.Entry<String, Integer> entry : packet.enchantmentBuffs.entrySet()) {
                        skills.setEnchantmentBuff(entry.getKey(), entry.getValue());
                    }

                    // Sync abilities (clear first to remove stale data, then sync tier levels)
                    skills.clearAllAbilities();
                    for (Map.Entry<String, Integer> entry : packet.abilities.entrySet()) {
                        // Each ability key arrives with its tier number, the same base id and
                        // level pair that AbilityUnlockReward passes to unlockAbility.
                        skills.unlockAbility(entry.getKey(), entry.getValue());
                    }
                });
            }
        });
        // The packet is marked handled right after the work is queued, without waiting for that
        // work to run.
        ctx.get().setPacketHandled(true);
    }
}
