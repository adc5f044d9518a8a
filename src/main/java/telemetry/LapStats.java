/*
 * Holds per-lap statistics that callers fill in through setters. Apart from isFlagClear, no value
 * is computed here: each getter returns exactly what was last set, or zero for a fresh instance.
 * Sector times sit in a four-slot array indexed through a telemetry3 Wheel value, and a static
 * counter records every construction.
 */
package telemetry;

import telemetry3.Wheel;

public final class LapStats {

  public LapStats() {
    // Counts constructions across all instances, since the counter is static.
    instanceCount++;
  }
  
  public final int getLapIndex() {
    return lapIndex;
  }

  public final void setLapIndex(int value) {
    lapIndex = value;
  }

  public final double getMaxSpeed() {
    return maxSpeed;
  }

  /**
   * Stored as given; nothing here relates maxSpeed to peakSpeed or lowSpeed, so callers decide
   * which one they fill.
   */
  public final void setMaxSpeed(double maxSpeed) {
    this.maxSpeed = maxSpeed;
  }

  public final int getGearShifts() {
    return gearShifts;
  }

  public final void setGearShifts(int gearShifts) {
    this.gearShifts = gearShifts;
  }

  public final double getFuelUsed() {
    return fuelUsed;
  }

  /**
   * fuelUsed is stored on its own; no setter derives it from fuelStart and fuelEnd, so callers
   * must keep the three consistent.
   */
  public final void setFuelUsed(double fuelUsed) {
    this.fuelUsed = fuelUsed;
  }

  public final double getTyreWearFront() {
    return tyreWearFront;
  }

  public final void setTyreWearFront(double value) {
    this.tyreWearFront = value;
  }

  public final double getTyreWearRear() {
    return tyreWearRear;
  }

  public final void setTyreWearRear(double value) {
    this.tyreWearRear = value;
  }

  public final int getStartPosition() {
    return startPosition;
  }

  /**
   * Start and finish positions are separate fields, so the gain over a lap is finishPosition
   * compared with startPosition, worked out by the caller.
   */
  public final void setStartPosition(int value) {
    this.startPosition = value;
  }

  public final double getAvgThrottle() {
    return avgThrottle;
  }

  /**
   * The three averages are plain stored values; no sample data is kept here to recompute them.
   */
  public final void setAvgThrottle(double value) {
    this.avgThrottle = value;
  }

  public final double getAvgBrake() {
    return avgBrake;
  }

  public final void setAvgBrake(double value) {
    this.avgBrake = value;
  }

  public final double getAvgSteer() {
    return avgSteer;
  }

  public final void setAvgSteer(double value) {
    this.avgSteer = value;
  }

  public final double getPeakSpeed() {
    return peakSpeed;
  }

  public final void setPeakSpeed(double value) {
    this.peakSpeed = value;
  }

  public final double getLowSpeed() {
    return lowSpeed;
  }

  public final void setLowSpeed(double value) {
    this.lowSpeed = value;
  }

  public final double getLapDistance() {
    return lapDistance;
  }

  public final void setLapDistance(double value) {
    this.lapDistance = value;
  }

  public final int getPitStops() {
    return pitStops;
  }

  public final void setPitStops(int value) {
    this.pitStops = value;
  }

  public final int getOvertakes() {
    return overtakes;
  }

  public final void setOvertakes(int value) {
    this.overtakes = value;
  }

  public final int getCornerCount() {
    return cornerCount;
  }

  public final void setCornerCount(int value) {
    this.cornerCount = value;
  }

  public final double getSectorTime(Wheel index) {
    // The slot is chosen by the Wheel's getIndex result; any index outside 0 to 3 throws
    // ArrayIndexOutOfBoundsException because the array has four slots.
    return sectorTimes[index.getIndex()];
  }

  public final void setSectorTime(double value, Wheel index) {
    // Writes into the same four-slot array that getSectorTime reads, so the same Wheel index must
    // be used for the write and the read.
    this.sectorTimes[index.getIndex()] = value;
  }

  public final double getFuelStart() {
    return fuelStart;
  }

  public final void setFuelStart(double value) {
    this.fuelStart = value;
  }

  public final double getFuelEnd() {
    return fuelEnd;
  }

  public final void setFuelEnd(double value) {
    this.fuelEnd = value;
  }

  public final int getBrakeEvents() {
    return brakeEvents;
  }

  public final void setBrakeEvents(int value) {
    this.brakeEvents = value;
  }

  public final int getThrottleEvents() {
    return throttleEvents;
  }

  public final void setThrottleEvents(int value) {
    this.throttleEvents = value;
  }

  public final int getSteerEvents() {
    return steerEvents;
  }

  public final void setSteerEvents(int value) {
    this.steerEvents = value;
  }

  public final int getSlipEvents() {
    return slipEvents;
  }

  public final void setSlipEvents(int value) {
    this.slipEvents = value;
  }

  public final int getFlagState() {
    return flagState;
  }

  public final boolean isFlagClear() {
    // Zero means clear, and a new instance starts at zero, so it reports clear until setFlagState
    // is called with another value.
    return flagState == 0;
  }

  public final void setFlagState(int value) {
    this.flagState = value;
  }

  public final int getLapFlag() {
    return lapFlag;
  }

  public final void setLapFlag(int value) {
    this.lapFlag = value;
  }

  public final int getPitFlag() {
    return pitFlag;
  }

  public final void setPitFlag(int value) {
    this.pitFlag = value;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  /**
   * Timestamp and startTime are both longs; units and origin are whatever the caller supplies.
   */
  public final void setTimestamp(long value) {
    this.timestamp = value;
  }

  public final int getSessionId() {
    return sessionId;
  }

  /**
   * The value is stored in an int field named sessionId.
   */
  public final void setSessionId(int sessionUID) {
    this.sessionId = sessionUID;
  }

  public final int getSessionType() {
    return sessionType;
  }

  /**
   * Kept as a raw int code; mapping it to a named type is left to the caller.
   */
  public final void setSessionType(int sessionType) {
    this.sessionType = sessionType;
  }

  public final double getAirTemp() {
    return airTemp;
  }

  public final void setAirTemp(double value) {
    this.airTemp = value;
  }

  public final double getTrackTemp() {
    return trackTemp;
  }

  public final void setTrackTemp(double value) {
    this.trackTemp = value;
  }

  public final long getStartTime() {
    return startTime;
  }

  public final void setStartTime(long value) {
    this.startTime = value;
  }

  public final double getWeatherValue() {
    return weatherValue;
  }

  public final void setWeatherValue(double value) {
    this.weatherValue = value;
  }

  public final int getFinishPosition() {
    return finishPosition;
  }

  public final void setFinishPosition(int value) {
    this.finishPosition = value;
  }

  /**
   * Private and static: one counter for the whole class, incremented in the constructor.
   */
  private static long instanceCount = 0;
  private int lapIndex;
  private double maxSpeed;
  private int gearShifts;
  private double fuelUsed;
  private double tyreWearRear;
  private double tyreWearFront;
  private int startPosition;
  private double avgThrottle;
  private double avgBrake;
  private double avgSteer;
  private double peakSpeed;
  private double lowSpeed;
  private double lapDistance;
  private int pitStops;
  private int overtakes;
  private int cornerCount;
  /**
   * Four slots, each starting at 0.0 until set.
   */
  private double[] sectorTimes = new double[4];
  private double fuelStart;
  private double fuelEnd;
  private int brakeEvents;
  private int throttleEvents;
  private int steerEvents;
  private int slipEvents;
  private int flagState;
  private int lapFlag;
  private int pitFlag;
  private long timestamp;
  private int sessionId;
  private int sessionType;
  private double airTemp;
  private double trackTemp;
  private long startTime;
  private double weatherValue;
  /**
   * Defaults to 0, the same as an unset start position.
   */
  private int finishPosition;
}
