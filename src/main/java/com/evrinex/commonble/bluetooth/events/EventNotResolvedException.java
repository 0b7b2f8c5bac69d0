/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * Thrown by {@link BleEventResolver#resolve()} while the collected bytes hold no complete
 * document.
 */
public class EventNotResolvedException extends Exception {

    public EventNotResolvedException(final String message) {
        super(message);
    }
}
