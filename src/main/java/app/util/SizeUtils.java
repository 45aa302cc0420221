/*
 * Converts a byte count to binary megabytes; for example, 1572864 bytes gives 1.5.
 */
package app.util;

public class SizeUtils {
    public static double bytesToMegabytes(long bytes) {
        return bytes / 1024.0 / 1024.0;

    }
}
