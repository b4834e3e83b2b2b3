// Stand-in for Modular Toasts' NotificationDisplay, so that BV Skills runs without the game.
package com.fishguy129.modulartoasts.api;

public record NotificationDisplay(Anchor anchor, int maxVisible, int priority, boolean stack) {
    public enum Anchor {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
    }
}
