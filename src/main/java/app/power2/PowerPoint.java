/*
 * Mutable pair of a power value and a time. Its setters return this so calls can chain, and
 * toString gives the form Point{power=..., time=...}.
 */
package app.power2;

public class PowerPoint {
    public int power;
    public long time;

    public int getPower() {
        return power;
    }

    public PowerPoint setPower(int power) {
        this.power = power;
        return this;
    }

    public PowerPoint setTime(long time) {
        this.time = time;
        return this;
    }

    @Override
    public String toString() {
        return "Point{" +
                "power=" + power +
                ", time=" + time +
                '}';
    }
}
