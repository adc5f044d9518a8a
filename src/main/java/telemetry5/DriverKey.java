/*
 * Holds one driver's identity, a driver id and a slot fixed at construction, together with four
 * mutable statistics that start at zero; OpponentRecorder keeps one as the key of the driver it
 * records.
 */
package telemetry5;

public final class DriverKey {

    private int driverId, slot;
    /**
     * Only the setters below change these; nothing here derives or checks them, so any value,
     * negative included, is kept as given.
     */
    private double bestTime, totalTime, topSpeed;
    private int penalties;

    public DriverKey(int driverId, int slot) {
        this.driverId = driverId;
        this.slot = slot;
    }

    public final int getDriverId() {
        return driverId;
    }

    public final int getSlot() {
        return slot;
    }

    public final double getBestTime() {
        return bestTime;
    }

    public final double getTotalTime() {
        return totalTime;
    }

    public final double getTopSpeed() {
        return topSpeed;
    }

    public final int getPenalties() {
        return penalties;
    }

    public final void setBestTime(double bestTime) {
        this.bestTime = bestTime;
    }

    public final void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public final void setTopSpeed(double topSpeed) {
        this.topSpeed = topSpeed;
    }

    public final void setPenalties(int penalties) {
        this.penalties = penalties;
    }

}
