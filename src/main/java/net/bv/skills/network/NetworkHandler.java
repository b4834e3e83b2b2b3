/*
 * Sets up the mod's Forge network channel and registers one server-to-client skill sync message on
 * it; register must run before sendToPlayer so the packet type has an id and codec.
 */
package net.bv.skills.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both sides accept a peer only when its reported protocol string equals "1".
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bvskills", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    private static int packetId = 0;

    private static int id() {
        // Ids start at 0 and follow call order, so both sides must register their messages in the
        // same order.
        return packetId++;
    }

    public static void register() {
        INSTANCE.messageBuilder(SkillSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SkillSyncPacket::decode)
                .encoder(SkillSyncPacket::encode)
                .consumerMainThread(SkillSyncPacket::handle)
                .add();
    }

    public static void sendToPlayer(SkillSyncPacket packet, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
