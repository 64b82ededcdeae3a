/*
 * Holds an action and the object it acts on until something calls run, so the action can be posted
 * and carried out later.
 */
package actions;

import android.app.Service;

/**
 * A Runnable whose kind picks the action. kind 10: the service leaves the foreground and drops
 * its notification.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object owner;

    public DelayedAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only kind 10 does anything, and the owner must then be a Service or the cast throws
        // ClassCastException. Every other kind does nothing.
        switch (kind) {
            case 10:
                ((Service) owner).stopForeground(true);
                break;
            default:
                break;
        }
    }
}
