/*
 * A loggable event has a numeric type and can serialise itself to bytes.
 */
package app.support;

/**
 * A log event that EventTransport sends: its type picks the event kind, toBytes its payload.
 */
public interface LogEvent {
    int getType();

    byte[] toBytes(int mode, boolean zeroCopy);
}
