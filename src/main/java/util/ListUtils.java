/*
 * Null-tolerant emptiness check, so callers skip a separate null test.
 */
package util;

import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * @return true when {@code list} is null or has no elements
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
