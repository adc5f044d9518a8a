/*
 * Holds one vehicle state sample as doubles: driver inputs, engine values, forces, orientation and
 * four per-wheel values. Setters and getters store and return values unchanged. toFloatArray packs
 * a fixed subset into a float array for consumers that read values by position. Per-wheel slots
 * are chosen by a telemetry6 Wheel's primary index.
 */
package telemetry;

import telemetry6.Wheel;

public final class VehicleSnapshot {

  /**
   * Positions are the only key in the result, so changing the order changes what every index
   * means. Each double is narrowed to float, which drops precision beyond about seven significant
   * digits.
   */
  public float[] toFloatArray() {
    // Twenty slots: eighteen scalar fields plus two of the four wheel values.
    float[] f = new float[20];
    f[0] = (float) speed;
    f[1] = (float) rpm;
    f[2] = (float) verticalG;
    f[3] = (float) yaw;
    f[4] = (float) waterTemp;
    f[5] = (float) oilTemp;
    f[6] = (float) gearRatio;
    f[7] = (float) fuel;
    f[8] = (float) lateralG;
    f[9] = (float) longG;
    f[10] = (float) brake;
    f[11] = (float) clutch;
    f[12] = (float) steering;
    f[13] = (float) boost;
    f[14] = (float) throttle;
    f[15] = (float) pitch;
    // Only the FRONT_LEFT and REAR_RIGHT wheel slots go into the array.
    f[16] = (float) getWheelValue(Wheel.FRONT_LEFT);
    f[17] = (float) getWheelValue(Wheel.REAR_RIGHT);
    f[18] = (float) roll;
    f[19] = (float) heading;
    return f;
  }
  
  public final double getWheelValue(Wheel wheel) {
    // The slot comes from getPrimaryIndex; a result outside 0 to 3 throws
    // ArrayIndexOutOfBoundsException.
    return wheelValues[wheel.getPrimaryIndex()];
  }

  public final void setWheelValue(Wheel wheel, double value) {
    // Must use the same Wheel mapping as getWheelValue so that reads find the value written here.
    wheelValues[wheel.getPrimaryIndex()] = value;
  }

  public final double getBrake() {
    return brake;
  }

  public final void setBrake(double value) {
    this.brake = value;
  }

  public final double getRpm() {
    return rpm;
  }

  public final void setRpm(double value) {
    this.rpm = value;
  }

  public final double getSpeed() {
    return speed;
  }

  public final void setSpeed(double value) {
    this.speed = value;
  }

  public final double getGearRatio() {
    return gearRatio;
  }

  public final void setGearRatio(double value) {
    this.gearRatio = value;
  }

  public final double getThrottle() {
    return throttle;
  }

  public final void setThrottle(double value) {
    this.throttle = value;
  }

  public final double getWaterTemp() {
    return waterTemp;
  }

  public final void setWaterTemp(double value) {
    this.waterTemp = value;
  }

  public final double getOilTemp() {
    return oilTemp;
  }

  public final void setOilTemp(double value) {
    this.oilTemp = value;
  }

  public final double getClutch() {
    return clutch;
  }

  public final void setClutch(double value) {
    this.clutch = value;
  }

  public final double getRoll() {
    return roll;
  }

  public final void setRoll(double value) {
    this.roll = value;
  }

  public final double getFuel() {
    return fuel;
  }

  public final void setFuel(double value) {
    this.fuel = value;
  }

  public final double getVerticalG() {
    return verticalG;
  }

  public final void setVerticalG(double value) {
    this.verticalG = value;
  }

  public final void setLateralG(double value) {
    this.lateralG = value;
  }

  public final double getLateralG() {
    return lateralG;
  }

  public final void setLongG(double value) {
    this.longG = value;
  }

  public final double getLongG() {
    return longG;
  }

  public final void setYaw(double value) {
    this.yaw = value;
  }

  public final double getYaw() {
    return yaw;
  }

  public final void setBoost(double value) {
    this.boost = value;
  }

  public final double getBoost() {
    return boost;
  }

  public final void setSteering(double value) {
    this.steering = value;
  }

  public final double getSteering() {
    return steering;
  }

  public final void setPitch(double value) {
    this.pitch = value;
  }

  public final double getPitch() {
    return pitch;
  }

  public final void setHeading(double value) {
    this.heading = value;
  }

  public final double getHeading() {
    return heading;
  }

  /**
   * One slot per wheel, selected through Wheel.getPrimaryIndex, each starting at 0.0.
   */
  private double[] wheelValues = new double[4];

  private double boost;
  private double throttle;
  private double brake;
  private double clutch;
  private double steering;
  private double speed;
  private double rpm;
  private double gearRatio;
  private double fuel;
  private double waterTemp;
  private double oilTemp;
  private double lateralG;
  private double longG;
  private double verticalG;
  private double yaw;
  private double roll;
  private double pitch;
  private double heading;
}
