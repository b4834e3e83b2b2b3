// Stand-in for Architectury's Forge side, so that BV Skills runs without the game: Forge's BreakEvent reaches Architectury's BREAK.
package dev.architectury.event.forge;

import dev.architectury.event.events.common.BlockEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventHandlerImplCommon {
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void event(net.minecraftforge.event.level.BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player && BlockEvent.BREAK.invoker()
                .breakBlock(event.getLevel(), event.getPos(), event.getState(), player, null).isFalse()) {
            event.setCanceled(true);
        }
    }
}
