// Stand-in for Forge's FMLCommonSetupEvent, so that BV Skills runs without the game.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> mainThreadWork;

    public FMLCommonSetupEvent(List<Runnable> mainThreadWork) {
        this.mainThreadWork = mainThreadWork;
    }

    /** The loader runs the work on the main thread once setup is done. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        mainThreadWork.add(() -> {
            work.run();
            done.complete(null);
        });
        return done;
    }
}
