package app.support;

/**
 * The value a ConfigBuilder carries into its Config.
 */
public final class ConfigData {
}
