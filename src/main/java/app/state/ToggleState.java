/*
 * Base class holding one mutable enabled flag, false until set.
 */
package app.state;

/**
 * 开关状态
 */
public abstract class ToggleState {
    public boolean enabled = false;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
