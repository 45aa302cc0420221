/*
 * Pairs a recognition type with a message; the constructor rejects null for either, and only the
 * message has a getter here.
 */
package idphoto.api;

import recognition.RecognitionType;

import kotlin.jvm.internal.Intrinsics;

public final class IdentifyResult {
    public final RecognitionType identifyType;
    public final String message;

    public IdentifyResult(RecognitionType identifyType, String message) {
        Intrinsics.checkNotNullParameter(identifyType, "identifyType");
        Intrinsics.checkNotNullParameter(message, "message");
        this.identifyType = identifyType;
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
