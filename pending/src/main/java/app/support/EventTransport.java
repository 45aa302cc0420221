package app.support;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import cct.UploadDestination;
import components.LazyProvider;
import inject.ValueProvider;
import runtime.EventRuntime;
import transport.EventChannelFactory;
import transport.EventSender;
import transport.PayloadEncoding;
import transport.TransportEvent;

public final class EventTransport implements EventSink {
    public final TransportConfig config;
    @Nullable
    public ValueProvider jsonEncoder;
    public final ValueProvider protoEncoder;

    /**
     * The JSON sender is built only when the destination supports json, so jsonEncoder may stay
     * null.
     */
    public EventTransport(Context context, TransportConfig config) {
        this.config = config;
        UploadDestination cct = UploadDestination.INSTANCE;
        // Initialize first, because the factory below comes from EventRuntime.getInstance().
        EventRuntime.initialize(context);
        EventChannelFactory transport = EventRuntime.getInstance().newFactory(cct);
        if (cct.getSupportedEncodings().contains(PayloadEncoding.of("json"))) {
            jsonEncoder = new LazyProvider<>(new JsonTransportProvider(transport));
        }
        protoEncoder = new LazyProvider<>(new ProtoTransportProvider(transport));
    }

    @Override
    public final void send(LogEvent writer) {
        // Mode 0 uses JSON and is dropped with no error when JSON is unsupported; any other mode
        // uses proto.
        int mode = config.getMode();
        if (mode == 0) {
            if (jsonEncoder != null) {
                ((EventSender) jsonEncoder.get()).send(toEvent(config, writer));
            }
        } else {
            ((EventSender) protoEncoder.get()).send(toEvent(config, writer));
        }
    }

    @VisibleForTesting
    public static TransportEvent toEvent(TransportConfig config, LogEvent writer) {
        int mode = config.getMode();
        boolean zeroCopy = false;
        // Non-zero types get a typed payload and type 0 the default one; both encode with the
        // config mode and zeroCopy false.
        if (writer.getType() != 0) {
            byte[] bytes = writer.toBytes(mode, zeroCopy);
            return TransportEvent.ofTypedPayload(bytes);
        }
        byte[] bytes2 = writer.toBytes(mode, zeroCopy);
        return TransportEvent.ofDefaultPayload(bytes2);
    }
}
