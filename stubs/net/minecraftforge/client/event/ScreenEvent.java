// Stand-in for Forge's ScreenEvent, so that BV Skills runs without the game.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        public static class Post extends Init {
            private final Consumer<GuiEventListener> add;

            /**
             * Widgets can only be added; Forge's event can also remove them.
             */
            public Post(Screen screen, Consumer<GuiEventListener> add) {
                super(screen);
                this.add = add;
            }

            /** Adds the widget to the screen. */
            public void addListener(GuiEventListener listener) {
                add.accept(listener);
            }
        }
    }
}
