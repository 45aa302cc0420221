package idphoto.api;

import recognition.RecognitionType;

import tf.l_2;

/**
 * Immutable pairing of a recognition type with its message, with both fields final.
 */
public final class IdentifyResult {
    public final RecognitionType identifyType;
    public final String message;

    public IdentifyResult(RecognitionType identifyType, String message) {
        l_2.e(identifyType, "identifyType");
        l_2.e(message, "message");
        this.identifyType = identifyType;
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
