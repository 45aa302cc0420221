/*
 * A single-method interface that hands one LogEvent to a sender.
 */
package app.support;

/**
 * Where a log event is sent; EventTransport sends it over datatransport.
 */
public interface EventSink {
    void send(LogEvent event);
}
