package config;

/**
 * Where the recognition APIs are reached. Runs and tests point these at stand-in servers on this
 * machine.
 */
public final class ApiHosts {
    /** Baidu AI Open Platform. */
    public static String baidu = "https://aip.baidubce.com";

    private ApiHosts() {
    }
}
