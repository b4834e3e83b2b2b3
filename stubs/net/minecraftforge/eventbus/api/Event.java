// Stand-in for Forge's event Event, so that BV Skills runs without the game.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        // Any event cancels here; Forge throws for non-cancelable ones.
        this.canceled = canceled;
    }
}
