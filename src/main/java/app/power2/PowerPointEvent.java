/*
 * Groups a charge point and a discharge point. Its setters return this for chaining, and toString
 * nests each point's own string, printing null for a point never set.
 */
package app.power2;

public class PowerPointEvent {
    public PowerPoint charge;
    public PowerPoint disCharge;

    public PowerPoint getCharge() {
        return charge;
    }

    public PowerPointEvent setCharge(PowerPoint charge) {
        this.charge = charge;
        return this;
    }

    public PowerPointEvent setDisCharge(PowerPoint disCharge) {
        this.disCharge = disCharge;
        return this;
    }

    @Override
    public String toString() {
        return "PointEvent{" +
                "charge=" + charge +
                ", disCharge=" + disCharge +
                '}';
    }
}
