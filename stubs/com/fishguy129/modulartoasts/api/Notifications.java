// Stand-in for Modular Toasts' Notifications, so that BV Skills runs without the game.
package com.fishguy129.modulartoasts.api;

public class Notifications {
    public static Notification.Builder customBuilder() {
        return new Notification.Builder();
    }
}
