/*
 * Supplies one integer mode that selects the encoding of sent events.
 */
package app.support;

/**
 * EventTransport's setting: mode 0 sends json, any other mode proto.
 */
public interface TransportConfig {
    int getMode();
}
