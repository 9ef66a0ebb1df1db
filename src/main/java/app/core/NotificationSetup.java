/*
 * Notification channels of the app.
 */
package app.core;

public abstract class NotificationSetup {

    public static void createChannels() {
        // Without a Context no NotificationManager can be reached, so each caller registers its channel.
    }
}
