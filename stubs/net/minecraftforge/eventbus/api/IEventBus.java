// Stand-in for Forge's IEventBus, so that BV Skills runs without the game.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A class: its static @SubscribeEvent methods; an object: its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Class<T> eventType, Consumer<T> listener);

    /** Returns true when the event was canceled. */
    boolean post(Event event);
}
