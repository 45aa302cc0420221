/*
 * Unchecked exception whose message joins a load error code and text; for example, 3 and "timeout"
 * give "load ad error: 3, timeout. ".
 */
package app.ads.error;

public class AdLoadException extends RuntimeException {
    public AdLoadException(int code, String message) {
        super("load ad error: " + code + ", " + message + ". ");
    }
}
