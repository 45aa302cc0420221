/*
 * equals and hashCode both throw NullPointerException, as throw null does.
 */
package app.support;

import androidx.annotation.Nullable;

public final class Placeholder {
    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
