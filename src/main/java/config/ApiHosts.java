/*
 * The fields are public and non-final, so any code can reassign a host or key while the app runs,
 * and later reads see the new value.
 */
package config;

/**
 * Where the recognition and image-effect APIs are reached, and the keys the ByteDance ones are
 * called with. Runs and tests point the hosts at stand-in servers on this machine.
 */
public final class ApiHosts {
    /** Baidu AI Open Platform. */
    public static String baidu = "https://aip.baidubce.com";

    /** Volcengine visual API (cartoon, painting style, old-photo restore). */
    public static String volcengine = "https://visual.volcengineapi.com";

    /** ByteDance CV API (ID photos). */
    public static String bytedanceCv = "https://cv-api.bytedance.com";

    /** Access key id for the ByteDance/Volcengine APIs; the real one is not in the tree. */
    public static String bytedanceAccessKey = "YOUR_ACCESS_KEY";

    /** Secret access key that signs the ByteDance/Volcengine requests; not in the tree. */
    public static String bytedanceSecretKey = "YOUR_SECRET_KEY";

    /**
     * Private, so the class serves only as a holder of static fields.
     */
    private ApiHosts() {
    }
}
