/*
 * Wraps Gson parsing so that any failure comes back as null instead of an exception.
 */
package json;

import com.google.gson.Gson;

/**
 * JSON helpers over one shared Gson instance.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * Parses {@code json} into an object of {@code clazz}.
     *
     * @return the object, or null when the text is null, empty or not valid JSON for the class
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Catching Exception covers malformed JSON and type mismatches alike, so callers must
            // check for null.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
