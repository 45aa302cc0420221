/*
 * Stand-in for the maker's push library (see push.PushHelper): the alias this device is known by
 * to the push service.
 */
package pushconfig;

public final class PushConfigs {
    public final String alias;

    private PushConfigs(String alias) {
        this.alias = alias;
    }

    public static PushConfigs build(String alias) {
        return new PushConfigs(alias);
    }

    @Override
    public String toString() {
        return alias;
    }
}
