// Stand-in for Architectury's Event, so that BV Skills runs without the game: listeners in the order registered.
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** invokerFactory: makes the one listener that calls all of them */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /** Drops every listener, as a new game does. */
    public void clear() {
        listeners.clear();
    }
}
