/*
 * Supplies a datatransport Transport for raw byte arrays under the same name as the json provider,
 * but declared as proto encoded.
 */
package app.support;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

/**
 * Gives EventTransport its byte-array transport with the proto encoding from the factory.
 */
public final class ProtoTransportProvider implements Provider<Transport<byte[]>> {
    private final TransportFactory factory;

    public ProtoTransportProvider(TransportFactory factory) {
        this.factory = factory;
    }

    @Override
    public Transport<byte[]> get() {
        // Payloads pass through unchanged, so the caller must supply bytes already in protobuf
        // form.
        return factory.getTransport("FIREBASE_ML_SDK", byte[].class, Encoding.of("proto"), bytes -> bytes);
    }
}
