/*
 * Supplies a datatransport Transport for raw byte arrays, named by the string given to
 * getTransport and declared as json encoded.
 */
package app.support;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

/**
 * Gives EventTransport its byte-array transport with the json encoding from the factory.
 */
public final class JsonTransportProvider implements Provider<Transport<byte[]>> {
    private final TransportFactory factory;

    public JsonTransportProvider(TransportFactory factory) {
        this.factory = factory;
    }

    @Override
    public Transport<byte[]> get() {
        // The identity transformer sends each payload as given, so it must already be JSON.
        return factory.getTransport("FIREBASE_ML_SDK", byte[].class, Encoding.of("json"), bytes -> bytes);
    }
}
