/*
 * Models a request outcome as one of three subclasses: Empty, shared through its single EMPTY
 * value; Success, holding the parsed result; and Failure, holding a payload that may be null.
 */
package idphoto.api;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ApiResult {

    public ApiResult() {
    }

    /**
     * 空结果
     */
    public static final class Empty extends ApiResult {
        public static final Empty EMPTY = new Empty();

        public Empty() {
        }
    }

    /**
     * 真正的有结果的
     */
    public static final class Success extends ApiResult {

        public final Object result;

        public Success(Object result) {
            super();
            this.result = result;
        }

        public final Object getResult() {
            return result;
        }

    }

    public static final class Failure extends ApiResult {

        public final Object payload;

        public Failure(Object payload) {
            this.payload = payload;
        }

        /**
         * Kotlin default-argument constructor: when bit 1 of mask is set, the given payload is
         * dropped and null is used, so Failure(x, 1, null) has a null payload.
         */
        public Failure(Object payload, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : payload);
        }

        public Failure() {
            this(null, 1, null);
        }

        public final Object getPayload() {
            return payload;
        }
    }
}
