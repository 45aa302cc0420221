/*
 * Sends log events through the Android data transport runtime to its CCT destination. The
 * constructor sets up the runtime and lazy transports for protobuf and, when the destination
 * supports it, for JSON. send picks one transport from the config mode, and toEvent wraps the
 * writer's bytes as a data or telemetry event.
 */
package app.support;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

public final class EventTransport implements EventSink {
    public final TransportConfig config;
    @Nullable
    public Provider jsonEncoder;
    public final Provider protoEncoder;

    public EventTransport(Context context, TransportConfig config) {
        this.config = config;
        CCTDestination cct = CCTDestination.INSTANCE;
        // Initialize first, because the factory below comes from TransportRuntime.getInstance().
        TransportRuntime.initialize(context);
        TransportFactory transport = TransportRuntime.getInstance().newFactory(cct);
        if (cct.getSupportedEncodings().contains(Encoding.of("json"))) {
            // Lazy defers creating each Transport until send first calls get.
            jsonEncoder = new Lazy<>(new JsonTransportProvider(transport));
        }
        protoEncoder = new Lazy<>(new ProtoTransportProvider(transport));
    }

    @Override
    public final void send(LogEvent writer) {
        // Mode 0 uses JSON; every other mode uses protobuf.
        int mode = config.getMode();
        if (mode == 0) {
            if (jsonEncoder != null) {
                ((Transport) jsonEncoder.get()).send(toEvent(config, writer));
            }
        } else {
            ((Transport) protoEncoder.get()).send(toEvent(config, writer));
        }
    }

    @VisibleForTesting
    public static Event<byte[]> toEvent(TransportConfig config, LogEvent writer) {
        int mode = config.getMode();
        boolean zeroCopy = false;
        // Type 0 becomes a telemetry event and any other type a data event. Both carry the
        // writer's bytes for the same mode, with zero-copy off.
        if (writer.getType() != 0) {
            return Event.ofData(writer.toBytes(mode, zeroCopy));
        }
        return Event.ofTelemetry(writer.toBytes(mode, zeroCopy));
    }
}
