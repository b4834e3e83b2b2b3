// Stand-in for Forge's SimpleChannel, so that BV Skills runs without the game: a packet is encoded, decoded and handled on the client of its player.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, FriendlyByteBuf> encoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        // Ignores id and direction, which Forge uses to tag the packet and to restrict the side
        // that may receive it.
        return new MessageBuilder<>(type);
    }

    /** Encodes the message; when the target player is the client's, decodes it there and hands it to the handler. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> handler = (Message<M>) messages.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        handler.encoder().accept(message, buffer);
        Minecraft client = Minecraft.m_91087_();
        // Delivers only to the local client's own player, within this same call; other targets get
        // nothing, whereas Forge sends the packet over the network.
        if (target.target() instanceof ServerPlayer player && client != null && client.f_91074_ != null
                && client.f_91074_.m_20148_().equals(player.m_20148_())) {
            M decoded = handler.decoder().apply(buffer);
            NetworkEvent.Context context = new NetworkEvent.Context();
            handler.consumer().accept(decoded, () -> context);
        }
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            messages.put(type, new Message<>(decoder, encoder, consumer));
        }
    }
}
