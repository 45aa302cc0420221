/*
 * Holds a ConfigData and hands itself to the Config constructor in build. The static getConfig
 * reads back the data the builder holds.
 */
package app.support;

public final class ConfigBuilder {

    public ConfigData config;

    public final ConfigBuilder setConfig(ConfigData config) {
        this.config = config;
        return this;
    }

    public final Config build() {
        return new Config(this, null);
    }

    public static ConfigData getConfig(ConfigBuilder builder) {
        return builder.config;
    }
}
