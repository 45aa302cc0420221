/*
 * Holds the ConfigData that the constructor takes from a ConfigBuilder through its static
 * getConfig.
 */
package app.support;

/**
 * What ConfigBuilder.build() gives: the builder's ConfigData.
 */
public final class Config {
    public final ConfigData config;

    Config(ConfigBuilder builder, Object unused) {
        this.config = ConfigBuilder.getConfig(builder);
    }
}
