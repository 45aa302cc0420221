/*
 * Outcome of a recognition call: SuccessResult carries a non-null value whose type depends on the
 * call, EmptyResult means a reply held nothing usable, and ErrorResult means the request failed.
 * The last two are stateless singletons, so they can be tested with instanceof or by identity.
 */
package recognition.bdapi;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BdResult {

    public BdResult() {
    }

    public BdResult(DefaultConstructorMarker marker) {
        this();
    }

    public static final class SuccessResult extends BdResult {
        public final Object value;

        public SuccessResult(Object result) {
            super(null);
            // A null value is refused here, so getValue never returns null.
            Intrinsics.checkNotNullParameter(result, "result");
            this.value = result;
        }

        public final Object getValue() {
            return this.value;
        }
    }

    public static final class EmptyResult extends BdResult {
        public static final EmptyResult INSTANCE = new EmptyResult();

        public EmptyResult() {
            super(null);
        }
    }

    public static final class ErrorResult extends BdResult {
        public static final ErrorResult INSTANCE = new ErrorResult();

        public ErrorResult() {
            super(null);
        }
    }
}
